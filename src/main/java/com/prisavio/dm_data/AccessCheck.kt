package com.prisavio.dm_data

import com.prisavio.dm_data.utils.DmException
import com.prisavio.dm_data.utils.ErrorType

/**
 * The kit's access-key check. No key or password is issued with this tree, so every check refuses
 * with ERROR_106.
 */
class AccessCheck(private val accessKey: String?) {

    fun checkHashCode(password: String) {
        throw DmException(ErrorType.ERROR_106)
    }

    fun checkApiKey() {
        throw DmException(ErrorType.ERROR_106)
    }
}
