package com.gardadex.aos.aicamera

import android.graphics.Bitmap
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/**
 * Hands each camera frame to [onBitmap] as a bitmap, then closes the frame so that the camera can
 * deliver the next one.
 */
class BitmapAnalyzer(private val onBitmap: (Bitmap) -> Unit) : ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        try {
            onBitmap(image.toBitmap())
        } finally {
            image.close()
        }
    }
}
