/*
 * Holds one recorded angle in degrees, or null, with its id and record type.
 */
package com.gardadex.aos.everexromkit.source.data.romtest

import com.gardadex.aos.everexromkit.common.AngleRecordType
import java.util.UUID

data class SignleAngleRecord(
    val id: UUID,
    val angleDegree: Float?,
    val type: AngleRecordType
)
