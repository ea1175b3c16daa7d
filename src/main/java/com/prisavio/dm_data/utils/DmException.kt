/*
 * Exception that carries an ErrorType, with an optional underlying message passed to Exception.
 */
package com.prisavio.dm_data.utils

class DmException(val errorType: ErrorType, originMessage: String? = null) : Exception(originMessage)
