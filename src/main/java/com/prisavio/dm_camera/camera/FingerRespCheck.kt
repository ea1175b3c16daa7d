/*
 * Suspending ActiveCamera extension that calls getFingerRespExtractorResp, ignores any result, and
 * must run inside a coroutine.
 */
package com.prisavio.dm_camera.camera

internal suspend fun ActiveCamera.fingerRespCheck() {
    getFingerRespExtractorResp()
}
