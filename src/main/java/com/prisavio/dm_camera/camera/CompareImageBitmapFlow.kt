/*
 * Wraps a bitmap flow so every collection routes frames through CompareImageBitmapCollector, which
 * emits null unless the current face coordinate's check is true.
 */
package com.prisavio.dm_camera.camera

import android.graphics.Bitmap

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CompareImageBitmapFlow constructor(
  private val flow: Flow<Bitmap?>,
  private val camera: ActiveCamera,
): Flow<Bitmap?> {
  override suspend fun collect(collector: FlowCollector<Bitmap?>) {
    flow.collect(CompareImageBitmapCollector<Bitmap?>(collector, camera))
  }
}
