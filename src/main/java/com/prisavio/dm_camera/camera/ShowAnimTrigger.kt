package com.prisavio.dm_camera.camera

import com.prisavio.dm_data.data.FaceCoordinate

// True once the measurement progress reaches the trigger percentage and a face structure is present.
internal class ShowAnimTrigger (
  private val measureTime: Int,
  private val animPercentageTrigger: Int,
) {
  suspend operator fun invoke(progress: Float, faceCoordinate: FaceCoordinate?): Boolean {
    // Example: progress 6 over measureTime 30 gives 20; toInt truncates, so 19.9 counts as 19.
    val percentage = (progress / measureTime * 100).toInt()
    return percentage >= animPercentageTrigger && faceCoordinate?.faceStruct != null
  }
}
