package com.WellaVik.mVaccine.b2b2c.util

/**
 * CommonUtil.CListener를 구현하는 어댑터 클래스입니다.
 * 람다 표현식을 사용해 콜백 방식으로 결과를 처리할 수 있도록 합니다.
 *
 * @param callback 처리할 콜백 함수, 두 개의 매개변수를 받습니다.
 * - 첫 번째 매개변수: 문자열
 * - 두 번째 매개변수: 문자열 배열
 */
class StringArrayListenerAdapter(
    private val callback: (String, Array<String>) -> Unit
) : CommonUtil.CListener {

    /**
     * 작업이 완료되었을 때 호출됩니다.
     *
     * @param status 전달받은 문자열
     * @param results 전달받은 문자열 배열
     */
    override fun onFinished(status: String, results: Array<String>) {
        // 콜백 함수 호출하여 결과를 전달
        callback(status, results)
    }
}
