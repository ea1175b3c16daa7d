package com.galmeto.edge.utils

import java.io.IOException
import retrofit2.HttpException

internal object SafeApiCall {
    /**
     * Every Exception, including HttpException for non-2xx responses, is returned as
     * Result.failure. Throwables that are not Exceptions, such as OutOfMemoryError, still
     * propagate.
     */
    suspend fun <T> safeApiCall(apiCall: suspend () -> T?): Result<T> {
        return try {
            // a missing service answers null: that is a failure too
            Result.success(apiCall() ?: return Result.failure(IllegalStateException("no service")))
        } catch (e: IOException) {
            // IOException for network failures like network disruptions
            Result.failure(e)
        } catch (e: HttpException) {
            // HttpException for any Http error response from the server (4xx and 5xx)
            Result.failure(e)
        } catch (e: Exception) {
            // Generic catch block for any other type of exception
            Result.failure(e)
        }
    }
}
