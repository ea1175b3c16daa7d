package com.galmeto.edge.inference.model

/**
 * Zero means success and -1 a generic failure; codes 26 to 28 report speech or noise problems.
 */
object SPResponse {
    const val E_FAILURE: Int = -1
    const val E_SUCCESS: Int = 0
    const val E_INSUFFICIENT_SPEECH: Int = 26 // Audio file does not have sufficient speech.
    const val E_HIGH_BACKGROUND_NOISE: Int = 27 // High background noise.
    const val E_HIGH_NOISE_AND_LESS_SPEECHLENGTH: Int = 28
}
