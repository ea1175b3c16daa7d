/*
 * Parcelable description of one ROM test, with a name, a guide image alignment that defaults to
 * BOTTOM_RIGHT, and optional guide and loading image Ints.
 */
package com.gardadex.aos.everexromkit.source.data.romtest

import android.os.Parcelable
import com.gardadex.aos.everexromkit.common.GuideImageAlignment
import com.gardadex.aos.everexromkit.common.Identifiable
import java.util.UUID
import kotlinx.parcelize.Parcelize

@Parcelize
data class ROMTestInputDTO(
    val testSection: ROMTestSection,
    val name: String,
    val guideImageAlignment: GuideImageAlignment = GuideImageAlignment.BOTTOM_RIGHT,
    val guideImage: Int? = null,
    val loadingGuideImage: Int? = null
): Parcelable, Identifiable {
    /**
     * Reads through to testSection, so two inputs that wrap the same section report the same id
     * even when their names or images differ.
     */
    override val id: UUID
        get() = testSection.id
}
