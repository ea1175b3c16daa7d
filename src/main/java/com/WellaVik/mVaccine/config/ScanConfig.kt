package com.WellaVik.mVaccine.config

/**
 * 스캔 작업의 설정을 담는 데이터 클래스입니다.
 *
 * @property path 스캔 대상 경로
 * @property recursive 하위 폴더를 재귀적으로 스캔할지 여부
 * @property followLinks 심볼릭 링크를 따라갈지 여부
 * @property skipHidden 숨김 파일을 건너뛸지 여부
 * @property extensions 스캔할 파일 확장자 (또는 null)
 * @property depth 스캔 시 재귀 깊이
 * @property checkArchives 아카이브 파일 내부 검사 여부
 * @property scanSystem 시스템 디렉토리 스캔 여부
 */
data class ScanConfig @JvmOverloads constructor(
    var path: String? = null,
    var recursive: Boolean = true,
    var followLinks: Boolean = true,
    var skipHidden: Boolean = false,
    var extensions: String? = null,
    var depth: Int = 1,
    var checkArchives: Boolean = true,
    var scanSystem: Boolean = true,
    var checkNetwork: Boolean = true,
    var updatePattern: Boolean = true,
) {
    companion object {
        // The kit's literal decoders for this class are not in the tree: they pass their input through.
        @JvmStatic fun decode(value: Any?): String = value?.toString() ?: ""
        @JvmStatic fun decodeString(value: Any?): String = decode(value)
        @JvmStatic fun decodeText(value: Any?): String = decode(value)
        @JvmStatic fun errorMessage(value: Any?): String = decode(value)
    }
}
