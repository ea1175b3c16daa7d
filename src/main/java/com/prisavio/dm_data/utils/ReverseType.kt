/*
 * Enumerates no reversal, reversal along X, along Y, or both.
 */
package com.prisavio.dm_data.utils

enum class ReverseType {
    NONE,
    REVERSE_X,
    REVERSE_Y,
    REVERSE_XY
}
