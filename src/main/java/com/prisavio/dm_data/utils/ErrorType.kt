/*
 * Error codes 100 to 106, each carrying a fixed Korean message for camera, result, input or API
 * key failures.
 */
package com.prisavio.dm_data.utils

enum class ErrorType(val message: String) {
    ERROR_100("카메라를 찾을 수 없습니다."),
    ERROR_101("결과를 불러올 수 없습니다."),
    ERROR_102("카메라 해제중 문제가 발생했습니다."),
    ERROR_103("나이를 다시 한번 확인해주세요."),
    ERROR_104("키를 다시 한번 확인해주세요."),
    ERROR_105("몸무게를 다시 한번 확인해주세요."),
    ERROR_106("API KEY가 맞지 않습니다."),
}
