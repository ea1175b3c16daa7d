package com.prisavio.dm_data.data.healthcare

class BPStatusDeterminer : StatusDeterminer<List<Int>> {
    override fun determine(value: List<Int>): Status {
        // Throws IllegalArgumentException unless exactly two values arrive; any accepted pair then
        // yields NORMAL.
        require(value.size == 2) { "sys와 dia를 포함하는 values가 필요하지만 values의 size가 2가 아닙니다." }

        return Status.NORMAL
    }
}
