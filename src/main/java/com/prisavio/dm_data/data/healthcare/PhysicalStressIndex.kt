package com.prisavio.dm_data.data.healthcare

/**
 * 안정 상태 : 0 ~ 50
 */
fun PSIData(value: Double) = PSIData(value, PSIStatusDeterminer())
