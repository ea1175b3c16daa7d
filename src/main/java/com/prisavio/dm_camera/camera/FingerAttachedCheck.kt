/*
 * Suspending ActiveCamera extension that calls getFingerPulseExtractorFingerAttached, ignores any
 * result, and must run inside a coroutine.
 */
package com.prisavio.dm_camera.camera

internal suspend fun ActiveCamera.fingerAttachedCheck() {
    getFingerPulseExtractorFingerAttached()
}
