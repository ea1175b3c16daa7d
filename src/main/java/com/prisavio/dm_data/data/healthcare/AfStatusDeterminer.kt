/*
 * Returns NORMAL for both true and false; the reading never changes the result.
 */
package com.prisavio.dm_data.data.healthcare

class AfStatusDeterminer : StatusDeterminer<Boolean> {
    override fun determine(value: Boolean): Status {
        return Status.NORMAL
    }
}
