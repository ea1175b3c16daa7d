/*
 * Lists the 24 tracked body points, each with a position equal to its ordinal. It also defines the
 * skeleton as five chains of connected points: one down the head and spine, one along each arm and
 * one along each leg. fromInt maps a raw position back to its entry.
 */
package com.gardadex.aos.core.entity.warnable

enum class BodyPart(val position:Int) {
    HEAD(0),
    CENTER_NECK(1),
    LOWER_END_NECK(2),
    RIGHT_SHOULDER(3),
    LEFT_SHOULDER(4),
    RIGHT_ELBOW(5),
    LEFT_ELBOW(6),
    RIGHT_WRIST(7),
    LEFT_WRIST(8),
    RIGHT_HAND(9),
    LEFT_HAND(10),
    RIGHT_HIP(11),
    LEFT_HIP(12),
    RIGHT_KNEE(13),
    LEFT_KNEE(14),
    RIGHT_ANKLE(15),
    LEFT_ANKLE(16),
    RIGHT_FOOT(17),
    LEFT_FOOT(18),
    RIGHT_HEEL(19),
    LEFT_HEEL(20),
    START_SPINE(21),
    CENTER_SPINE(22),
    END_SPINE(23);

    companion object {
        /**
         * Built once from all entries; positions are unique, so no entry is overwritten.
         */
        private val map = entries.associateBy { it.position }

        /**
         * Each pair of neighbours in an inner array forms one segment. The arm chains start at
         * LOWER_END_NECK and the leg chains at END_SPINE, which joins them to the spine chain.
         */
        val skeletonPaths = arrayOf(
            arrayOf(
                HEAD,
                CENTER_NECK,
                LOWER_END_NECK,
                START_SPINE,
                CENTER_SPINE,
                END_SPINE,
            ),
            arrayOf(
                LOWER_END_NECK,
                LEFT_SHOULDER,
                LEFT_ELBOW,
                LEFT_WRIST,
                LEFT_HAND
            ),
            arrayOf(
                LOWER_END_NECK,
                RIGHT_SHOULDER,
                RIGHT_ELBOW,
                RIGHT_WRIST,
                RIGHT_HAND
            ),
            arrayOf(
                END_SPINE,
                LEFT_HIP,
                LEFT_KNEE,
                LEFT_ANKLE,
                LEFT_FOOT,
                LEFT_HEEL,
            ),
            arrayOf(
                END_SPINE,
                RIGHT_HIP,
                RIGHT_KNEE,
                RIGHT_ANKLE,
                RIGHT_FOOT,
                RIGHT_HEEL,
            )
        )

        /**
         * Throws NoSuchElementException for any position outside 0..23, for example fromInt(24).
         */
        fun fromInt(position: Int) = map.getValue(position)
    }
}
