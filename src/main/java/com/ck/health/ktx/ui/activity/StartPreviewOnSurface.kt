package com.ck.health.ktx.ui.activity

import android.view.TextureView
import com.prisavio.dm_data.utils.ImageModeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PrisavioMainActivity.startPreviewOnSurface(textureView: TextureView) {
    rotation = resources.configuration.orientation
    // Resize the face-circle overlay on the main thread before selecting the camera.
    withContext(Dispatchers.Main) { changeFaceCircleViewSize() }
    // Throws if activeCamera is null; the preview transform below runs only after selectCamera
    // returns.
    activeCamera!!.selectCamera(textureView, ImageModeType.NORMAL_IMAGE, curMeasureType)
    withContext(Dispatchers.Main) { applyPreviewTransform() }
}
