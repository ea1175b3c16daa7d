package com.gardadex.aos.poseestimator.interfaces

/**
 * AI 전처리기의 기본 클래스입니다.
 */
abstract class AIPreProcessor : Processor<PreProcessInput, PreProcessOutput>
