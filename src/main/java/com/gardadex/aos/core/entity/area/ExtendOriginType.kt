package com.gardadex.aos.core.entity.area

/**
 * Origin an area is extended from
 */
enum class ExtendOriginType {
    /**
     * Constant order fixes the ordinal values, and reordering changes them.
     */
    LEFT_TOP,
    RIGHT_TOP,
    LEFT_BOTTOM,
    RIGHT_BOTTOM,
    CENTER,
}
