/*
 * Holds two Ints and hands them to the determiner as a list, sys first, then dia.
 */
package com.prisavio.dm_data.data.healthcare

data class BPData(
    val sys: Int,
    val dia: Int,
    private val statusDeterminer: StatusDeterminer<List<Int>>,
) {
    fun determine() = statusDeterminer.determine(listOf(sys, dia))
}
