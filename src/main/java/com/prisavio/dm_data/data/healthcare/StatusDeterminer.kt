/*
 * Single-method contract that classifies a value of type T into a Status, so a lambda can
 * implement it.
 */
package com.prisavio.dm_data.data.healthcare

fun interface StatusDeterminer<T> {
    fun determine(value: T): Status
}
