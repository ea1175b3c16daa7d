package com.gardadex.aos.core.entity.area

/**
 * Kind of area: DYNAMIC, SAMPLING or FIXED
 */
enum class AreaType {
    /**
     * Constant order fixes the ordinal values, and reordering changes them.
     */
    DYNAMIC,
    SAMPLING,
    FIXED,
}
