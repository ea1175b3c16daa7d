package com.gardadex.aos.poseestimator.interfaces

/**
 * AI 후처리기의 기본 클래스입니다.
 */
abstract class AIPostProcessor : Processor<PostProcessInput, PostProcessOutput>
