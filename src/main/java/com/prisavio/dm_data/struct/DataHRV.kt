/*
 * Holds one set of ten heart-rate-variability results as required double values with no defaults.
 */
package com.prisavio.dm_data.struct

data class DataHRV(
    val mHR:Double,
    val mRR:Double,
    val mSDSD:Double,
    val mSDNN:Double,
    val mRMSSD:Double,
    val mpNN20:Double,
    val mpNN50:Double,
    val mPSI:Double,
    val mMSI:Double,
    val mTINN:Double
)
