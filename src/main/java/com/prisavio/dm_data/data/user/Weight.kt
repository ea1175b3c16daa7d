/*
 * Inline wrapper around an integer weight; isException flags any value below 30.
 */
package com.prisavio.dm_data.data.user

@JvmInline
value class Weight(
    private val weight: Int
) {
    fun asInt() = weight
    fun asFloat() = weight.toFloat()
    fun isException(): Boolean {
        return weight < 30
    }
}
