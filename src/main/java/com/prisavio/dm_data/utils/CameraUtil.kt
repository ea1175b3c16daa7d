/*
 * Sets a TextureView's display matrix by rotating it about the view centre, rescaling it for
 * quarter turns, then mirroring it according to the reverse type.
 */
package com.prisavio.dm_data.utils

import android.graphics.Matrix
import android.view.TextureView

fun transformTexture(textureView: TextureView, rotationType: RotationType, reverseType: ReverseType) {
    val centerX: Float = textureView.width / 2f
    val centerY: Float = textureView.height / 2f
    val ratio: Float = textureView.width.toFloat() / textureView.height
    val reciprocalRatio: Float = textureView.height.toFloat() / textureView.width
    val matrix = Matrix()
    matrix.postRotate(rotationType.degree, centerX, centerY)
    // A quarter turn swaps width and height, so scaling by width/height and height/width refits
    // the content. For example, a 1080x1920 view scales by 0.5625 and about 1.78.
    if (rotationType == RotationType.ROTATION_90 || rotationType == RotationType.ROTATION_270) {
        matrix.postScale(ratio, reciprocalRatio, centerX, centerY)
    }
    when (reverseType) {
        ReverseType.REVERSE_X -> matrix.postScale(-1f, 1f, centerX, centerY)
        ReverseType.REVERSE_Y -> matrix.postScale(1f, -1f, centerX, centerY)
        ReverseType.REVERSE_XY -> matrix.postScale(-1f, -1f, centerX, centerY)
        else -> matrix.postScale(1f, 1f, centerX, centerY)
    }
    textureView.setTransform(matrix)
}
