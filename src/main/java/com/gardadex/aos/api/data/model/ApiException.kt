/*
 * Exception that carries the parsed ErrorResponse from a failed API call.
 */
package com.gardadex.aos.api.data.model

import com.gardadex.aos.api.data.dto.ErrorResponse

class ApiException(val errorResponse: ErrorResponse) : Exception("API Error: ${errorResponse.errorCode}")
