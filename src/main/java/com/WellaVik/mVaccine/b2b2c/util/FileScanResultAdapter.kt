package com.WellaVik.mVaccine.b2b2c.util

import com.WellaVik.mVaccine.result.file.FileScanResult

/**
 * FileScanCallback을 Kotlin 람다로 감싸는 어댑터 클래스.
 *
 * 이 어댑터는 FileScanCallback 인터페이스를 구현하며, 생성자에서 전달받은 콜백 함수를 호출합니다.
 *
 * @property callback 파일 스캔 결과를 처리하는 콜백 함수
 */
class FileScanResultAdapter(
    private val callback: (FileScanResult) -> Unit
) : FileScanCallback {

    /**
     * 파일 스캔 결과를 처리하는 메서드입니다.
     *
     * @param result 파일 스캔 작업의 결과
     */
    override fun onFileScanned(result: FileScanResult) {
        callback(result)  // 전달받은 람다 콜백을 호출하여 결과를 처리
    }
}
