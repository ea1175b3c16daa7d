/*
 * Builds RespData with a RespStatusDeterminer, so callers pass only the value.
 */
package com.prisavio.dm_data.data.healthcare

fun RespData(value: Int) = RespData(value, RespStatusDeterminer())
