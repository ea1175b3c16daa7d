/*
 * Bundles a face coordinate with a rotation, a float defaulting to 0 and a flag defaulting to
 * true.
 */
package com.prisavio.dm_camera.utils

import com.prisavio.dm_data.data.FaceCoordinate

data class FaceDrawObject(val faceCoordinate: FaceCoordinate,
                          val rotation: Int,
                          val mCount: Float = 0f,
                          val internalCamCheck: Boolean = true)
