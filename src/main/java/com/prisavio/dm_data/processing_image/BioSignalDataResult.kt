/*
 * Wraps a processing outcome as either a BioSignalData or an ErrorType, so callers must handle
 * both cases.
 */
package com.prisavio.dm_data.processing_image

import com.prisavio.dm_data.utils.ErrorType

sealed interface BioSignalDataResult {
    data class Success(val data: BioSignalData) : BioSignalDataResult
    data class Error(val errorType: ErrorType) : BioSignalDataResult
}
