/*
 * Pairs a group of body points with the size of the source image.
 */
package com.gardadex.aos.core.dto

import android.util.SizeF
import com.gardadex.aos.core.entity.warnable.BodyGroup

data class PoseEstimateDTO(
    val bodyGroup: BodyGroup,
    val originalImageSize: SizeF
)
