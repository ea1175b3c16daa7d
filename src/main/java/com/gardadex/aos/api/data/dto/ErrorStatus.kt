package com.gardadex.aos.api.data.dto

/**
 * Gson reads a name matching no constant as null, not UNKNOWN_ERROR.
 */
enum class ErrorStatus{
    UNAUTHORIZED_CLIENT, // 인증 관련 에러 코드
    INVALID_PARAMETER, // 요청 파라미터 에러
    NOT_FOUND_MEASURES, // 해당 Measures의 정보를 찾을 수 없음
    SERVER_ERROR, // 서버 자체 에러
    UNKNOWN_ERROR // 그외 에러 ...
}
