package com.gardadex.aos.poseestimator.interfaces

/**
 * AI 추론 처리를 위한 기본 클래스입니다.
 */
abstract class AIProcessor : Processor<InferenceInput, InferenceOutput>
