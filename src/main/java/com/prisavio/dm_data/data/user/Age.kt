/*
 * Inline wrapper around an integer age; isException flags values below 1.
 */
package com.prisavio.dm_data.data.user

@JvmInline
value class Age(
    private val age: Int
) {
    fun asInt() = age
    fun isException(): Boolean {
        return age < 1
    }
}
