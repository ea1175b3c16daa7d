/*
 * Error body with a timestamp, numeric code, path and a single ErrorDetail.
 */
package com.gardadex.aos.api.data.dto

data class ErrorDto(
    val timeStamp : String,
    val errorCode : Int,
    val error : String,
    val path : String,
    val errors : ErrorDetail
)
