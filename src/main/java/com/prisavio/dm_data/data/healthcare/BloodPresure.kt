package com.prisavio.dm_data.data.healthcare

/**
 * statusDeterminer는 BPStatusDeterminer로 설정됩니다.
@param sys : systolic, 수축기 혈압
@param dia: diastolic, 이완기 혈압
 */
fun BPData(sys: Int, dia: Int) = BPData(sys, dia, BPStatusDeterminer())
