package com.prisavio.dm_camera.camera

import android.graphics.Bitmap

import kotlinx.coroutines.flow.FlowCollector

// Passes a frame on only while the current face coordinate is valid, otherwise emits null.
internal class CompareImageBitmapCollector <T> internal constructor(
  private val collector: FlowCollector<Bitmap?>,
  private val camera: ActiveCamera
): FlowCollector<Bitmap?> {
  override suspend fun emit(value: Bitmap?) {
    // The face value is read per frame, so a null coordinate also drops the frame to null.
    collector.emit(value.takeIf { camera.faceCoordinateExtractor.faceCoordinateFlow.value?.check == true })
  }
}
