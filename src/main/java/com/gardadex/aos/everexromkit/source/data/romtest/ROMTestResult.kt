/*
 * Parcelable test result carrying an id, a name, an angle in degrees and a record type.
 */
package com.gardadex.aos.everexromkit.source.data.romtest

import android.os.Parcelable
import com.gardadex.aos.everexromkit.common.AngleRecordType
import com.gardadex.aos.everexromkit.source.data.common.TestResult
import java.util.UUID
import kotlinx.parcelize.Parcelize

@Parcelize
data class ROMTestResult(
    val id: UUID,
    val name: String,
    val angleDegree: Float?,
    val type: AngleRecordType
) : Parcelable, TestResult
