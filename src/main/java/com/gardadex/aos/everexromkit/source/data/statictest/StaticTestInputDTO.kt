/*
 * Parcelable input that pairs a static test section and its name with guide-image display options.
 */
package com.gardadex.aos.everexromkit.source.data.statictest

import android.os.Parcelable
import com.gardadex.aos.everexromkit.common.GuideImageAlignment
import kotlinx.parcelize.Parcelize

/**
 * Only testSection and name are required; every other field has a default.
 */
@Parcelize
data class StaticTestInputDTO(
    val testSection: StaticTestSection,
    val name: String,
    val guideImageAlignment: GuideImageAlignment = GuideImageAlignment.BOTTOM_RIGHT,
    val guideImage: Int? = null,
    val loadingGuideImage: Int? = null,
):Parcelable
