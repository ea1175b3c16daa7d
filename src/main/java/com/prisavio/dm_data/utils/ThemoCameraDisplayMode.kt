/*
 * Lists three camera display modes with integer codes 0, 1 and 2.
 */
package com.prisavio.dm_data.utils

enum class ThemoCameraDisplayMode(val mode : Int) {
    IR_CAM_MODE(0),IR_DC_CAM_MODE(1),DC_CAM_MODE(2);
}
