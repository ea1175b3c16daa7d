/*
 * Turns Repository's HTTP responses into outcomes for callers. The enter-service call yields a
 * Result, mapping a non-2xx reply to an ApiException whose ErrorStatus is parsed from the error
 * body. The ROM-result call only logs. Both treat a null response as failure.
 */
package com.gardadex.aos.api.data.model

import com.google.gson.Gson
import com.gardadex.aos.api.data.dto.AppAccessRequestDto
import com.gardadex.aos.api.data.dto.AppAccessResponseDto
import com.gardadex.aos.api.data.dto.ErrorDto
import com.gardadex.aos.api.data.dto.ErrorResponse
import com.gardadex.aos.api.data.dto.ErrorStatus
import com.gardadex.aos.api.data.dto.RomResultRequestDto
import com.gardadex.aos.api.data.repository.Repository
import com.gardadex.aos.base.util.LogUtil

class Model(private val repository: Repository) {

    suspend fun fetchEnterService(data: AppAccessRequestDto): Result<AppAccessResponseDto> {
        val response = try {
            repository.getEnterService(data)
        } catch (e: Exception) {
            return Result.failure(e)
        }

        return try {
            // Repository returns null when its request threw, so this becomes a failure carrying
            // an exception with no message.
            if (response == null) {
                throw Exception()
            }
            if (response.isSuccessful) {
                // A successful reply with no body makes the !! throw, which the outer catch turns
                // into a failure.
                Result.success(response.body()!!)
            } else {
                // A missing error body passes null, which parsingErrorCode maps to UNKNOWN_ERROR.
                val errorResponse = ErrorResponse(response.code(), parsingErrorCode(response.errorBody()?.string()))
                Result.failure(ApiException(errorResponse))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns Unit: the outcome is only logged and exceptions are printed, so callers cannot tell
     * whether the request succeeded.
     */
    suspend fun fetchRomResultService(id: String, data: RomResultRequestDto) {
        val response = try {
            repository.getRomResult(id, data)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            if (response == null) {
                throw Exception()
            }
            if (response.isSuccessful) {
                LogUtil.logd(TAG, "fetchRomResultService: success ")
            } else {
                LogUtil.logd(TAG, "fetchRomResultService: error ")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Maps the server's error code in the error body to an ErrorStatus
    private fun parsingErrorCode(errorString: String?): ErrorStatus {
        // For example, an errorCode of 1002 gives INVALID_PARAMETER and an unlisted code gives
        // UNKNOWN_ERROR. A null or unparsable string throws inside the try and also gives
        // UNKNOWN_ERROR.
        return try {
            when (Gson().fromJson(errorString, ErrorDto::class.java).errorCode) {
                1001 -> ErrorStatus.UNAUTHORIZED_CLIENT
                1002 -> ErrorStatus.INVALID_PARAMETER
                1003 -> ErrorStatus.NOT_FOUND_MEASURES
                1010 -> ErrorStatus.SERVER_ERROR
                else -> ErrorStatus.UNKNOWN_ERROR
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorStatus.UNKNOWN_ERROR
        }
    }

    companion object {
        private const val TAG = "MODEL"
    }
}
