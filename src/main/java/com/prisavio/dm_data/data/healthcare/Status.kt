/*
 * Three-way classification of a value against a normal range.
 */
package com.prisavio.dm_data.data.healthcare

enum class Status {
    BELOW_NORMAL,
    NORMAL,
    ABOVE_NORMAL
}
