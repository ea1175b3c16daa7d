/*
 * ActiveCamera extension that calls getMISensorExtractorProxiSignal and ignores any result; it is
 * not suspending, so it needs no coroutine.
 */
package com.prisavio.dm_camera.camera

internal fun ActiveCamera.proxiSignalCheck() {
    getMISensorExtractorProxiSignal()
}
