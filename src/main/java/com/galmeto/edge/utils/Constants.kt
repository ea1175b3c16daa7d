/*
 * Holds compile-time messages, HTTP codes, formats and limits used across the SDK, plus four
 * mutable session fields. The const values are inlined at each use. m3StartedAt, isSdkInitialized,
 * recordingStartedAt and recordingEndsAt are process-wide state whose setters are synchronized on
 * this object.
 */
package com.galmeto.edge.utils

/**
 * SDK-wide message, numeric and date/time formatter constants, plus shared session state
 */
internal object Constants {
    /**
     * Flags fixed at compile time; changing them needs a rebuild.
     */
    const val isMainWavFileDeleteEnable = true
    const val m3QuestionnaireJson = "M3Questions.json"
    const val m3JsonParsingExceptionMessage = "Failed to load the M3 questionnaire"
    const val m3InvalidChoiceException = "Invalid choices list"
    const val spErrorMsg = "Failed to extract features"
    const val spInsufficientSpeechErrorMsg =
        "We did not detect sufficient speech for reliable scoring. Please try speaking more next time."
    const val spSNRLowSpeechErrorMsg = "Insufficient speech or background noise detected, please try again."
    const val spSNRErrorMsg =
        "Background noise is too strong for reliable scoring. Please try in a quieter location next time."
    /**
     * Two literals joined with a line break; the result is still a compile-time constant.
     */
    const val uninitializedInferenceEngineError = "Inference engine has not been initialized.\n" +
            "Call createInferenceEngine method before infer score "
    const val uninitializedSdkError = "SondeEdgeSdk has not been initialized."
    const val emptyClientDetailsError = "Client Id/client secrete can not be empty"
    const val defaultString = "UNKNOWN"
    const val genericExceptionMessage = "Unexpected failure"
    const val HTTP_BAD_REQUEST_ERROR = 400
    const val HTTP_UNAUTHORIZED_ERROR = 401
    const val HTTP_NOT_FOUND_ERROR = 404
    const val validClientMessage = "Valid client"
    const val inactiveClientError = "Access deactivated please contact the support team"
    const val authHeaderKey = "Authorization"
    const val clientCredentialField = "client_credentials"
    const val isMeteringEnabled: Boolean = true
    const val base_url = "https://api.service.example"
    const val usageSuccessMessageOne = "no new usage to record"
    const val usageSuccessMessageTwo = "usage recorded successfully"
    /**
     * The quoted T and Z are printed literally and the pattern carries no offset, so values must
     * already be in UTC, as timeZone states.
     */
    const val timeDateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    const val timeZone = "UTC"
    const val device_os = "Android"
    /**
     * Zero lies outside the four-digit range given by numberOfDigitsInYob.
     */
    const val yobDefaultValue = 0
    /**
     * 36 is the longest allowed partner id, matching the "less than 37" message.
     */
    const val maxLengthOfPartnerId = 36
    const val invalidPartnerIdFormatError = "Partner id must be less than 37 characters"
    const val invalidYobFormatError = "Year of birth should be positive four digit number only"
    const val numberOfDigitsInYob = 4
    const val sdkVersionName = "v_1.4.0"
    const val subScore = "subScore"
    const val voiceFeatures: String = "voiceFeatures"
    const val gender_male = "Male"
    const val gender_female = "Female"
    const val healthCheck_res = "respiratory-symptoms-risk"
    const val healthCheck_mf = "mental-fitness"
    const val healthCheck_m3 = "m3"

    /**
     * The setter is synchronized on Constants; the getter is not.
     */
    @set:Synchronized
    var m3StartedAt: String? = null

    /**
     * Starts false in each process, as it is held only in memory.
     */
    @set:Synchronized
    var isSdkInitialized = false

    /**
     * Held only in memory and null until assigned; paired with recordingEndsAt.
     */
    @set:Synchronized
    var recordingStartedAt: String? = null

    @set:Synchronized
    var recordingEndsAt: String? = null
    const val sondeUserDetailsDb = "sonde_user_details_db"
    const val userAgentHeader = "X-Custom-Header"
}
