/*
 * Chooses which edge or corner of the area a point is pinned to.
 */
package com.gardadex.aos.core.entity.point

enum class AxisPointType {
    LEFT, RIGHT, TOP, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
}
