/*
 * Exceptions for camera setup and input failures. Other overrides the exception message with its
 * own text, while the objects leave it unset.
 */
package com.gardadex.aos.core.error

sealed class CamcoderError: Exception() {
    data object CameraSettingFailed: CamcoderError()
    data object NotSupportedCameraInput: CamcoderError()
    data object Unknown: CamcoderError()
    data class Other(override val message: String): CamcoderError()
}
