package com.galmeto.edge.inference

import com.galmeto.edge.ml.model.Score

/**
 * Receives the score, or the failure, from inferScore.
 */
interface InferenceCallback {

  fun onScore(score: Score)

  // Throwable - exception if available
  fun onError(throwable: Throwable)
}
