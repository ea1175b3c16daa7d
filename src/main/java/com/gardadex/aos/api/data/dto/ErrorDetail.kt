/*
 * Name-and-message pair held by ErrorDto in its errors field.
 */
package com.gardadex.aos.api.data.dto

data class ErrorDetail(
    val errorName : String,
    val errorMessage : String
)
