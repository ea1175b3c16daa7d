/*
 * Lists four measurement kinds as plain constants, with no attached data.
 */
package com.prisavio.dm_data.utils

enum class MeasureType {
    MEASURE_TYPE_FACE,
    MEASURE_TYPE_ONLY_RECOGNIZE_FACE,
    MEASURE_TYPE_FINGER,
    MEASURE_FINGER_CHEST
}
