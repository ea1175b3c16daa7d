/*
 * Wraps an array of pose key points indexed by BodyPart and returns each point as a BodyPointInfo.
 * It also flags the group as empty, or as invalid when it is mostly off-frame.
 */
package com.gardadex.aos.core.entity.warnable

import com.gardadex.aos.poseestimator.entity.KeyPoint

data class BodyGroup(
    val bodyPoints: Array<KeyPoint>,
) {
    var isEmpty: Boolean = bodyPoints.isEmpty()

    // A group is invalid once more than 19 points lie outside the frame.
    var inValid: Boolean = bodyPoints.count { it.point.x < 0f || it.point.y < 0f } > 19

    /**
     * Indexes by ordinal rather than position; the two are equal for every BodyPart. The array
     * needs at least 24 entries, or this throws.
     */
    operator fun get(index: BodyPart): BodyPointInfo {
        val point = bodyPoints[index.ordinal]
        return BodyPointInfo(point.point, point.confidence)
    }

    companion object {
        val emptyBodyGroup = BodyGroup(
            Array(BodyPart.entries.size) { KeyPoint.invalid }
        )
    }
}
