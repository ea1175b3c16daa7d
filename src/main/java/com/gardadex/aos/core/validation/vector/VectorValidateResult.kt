/*
 * Outcome of a point-vector check: the pass flag and the measured ratio.
 */
package com.gardadex.aos.core.validation.vector

data class VectorValidateResult(
        val validity: Boolean,
        val ratio: Float
)
