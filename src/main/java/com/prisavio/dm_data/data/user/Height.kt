/*
 * Inline wrapper around an integer height; isException flags any value below 100.
 */
package com.prisavio.dm_data.data.user

@JvmInline
value class Height(
    private val height: Int
) {
    fun asInt() = height
    fun asFloat() = height.toFloat()
    fun isException(): Boolean {
        return height < 100
    }
}
