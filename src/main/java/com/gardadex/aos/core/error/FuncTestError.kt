/*
 * Exceptions for a function test. Ai and Camera wrap an AIError or a CamcoderError, so callers can
 * handle either kind of failure through this one sealed type.
 */
package com.gardadex.aos.core.error

sealed class FuncTestError: Exception() {
    data object UserDisappear: FuncTestError()
    data class Ai(val aiError: AIError): FuncTestError()
    data class Camera(val camcoderError: CamcoderError): FuncTestError()
    data object Unknown: FuncTestError()
    data class Other(override val message: String): FuncTestError()
}
