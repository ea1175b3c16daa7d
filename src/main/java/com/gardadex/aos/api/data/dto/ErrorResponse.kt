/*
 * Pairs an integer status with an ErrorStatus category in errorCode.
 */
package com.gardadex.aos.api.data.dto

data class ErrorResponse(
    val errorStatus: Int,
    val errorCode: ErrorStatus

)
