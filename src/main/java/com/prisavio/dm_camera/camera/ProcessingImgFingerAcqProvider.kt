/*
 * Supplies, as a no-argument function, whatever ProcessingImgFingerAcq.getInstance returns on each
 * call.
 */
package com.prisavio.dm_camera.camera

import com.prisavio.dm_data.processing_camera.ProcessingImgFingerAcq

internal object ProcessingImgFingerAcqProvider : () -> ProcessingImgFingerAcq {
  override fun invoke(): ProcessingImgFingerAcq {
    return ProcessingImgFingerAcq.getInstance()
  }
}
