package com.WellaVik.mVaccine.config

import com.dalleria.mvaccine.crypto.CertificateParser3

data class ScanConfig2(
    private var enabled: Boolean = true,           // 스캔 활성화
    private var logging: Boolean = false,          // 로깅 여부
    private var recursive: Boolean = true,         // 재귀 스캔
    private var followLinks: Boolean = true,       // 심볼릭 링크 추적
    private var deepScan: Boolean = true,          // 심층 스캔
    private var quickScan: Boolean = true,         // 빠른 스캔
    private var skipHidden: Boolean = false,       // 숨김 파일 제외
    private var ignoreErrors: Boolean = false,     // 오류 무시
    private var notifyUser: Boolean = false,       // 사용자 알림
    private var maxDepth: Int = 0,                 // 최대 스캔 깊이
    private var threadCount: Int = 0,              // 스레드 수
    private var verifySignature: Boolean = true,   // 서명 검증
    private var cacheResults: Boolean = true,      // 결과 캐싱
    private var autoUpdate: Boolean = false,       // 자동 업데이트
    private var reportOnly: Boolean = false,       // 보고만 수행
    private var silent: Boolean = false,           // 조용히 실행
    private var fullReport: Boolean = false,       // 전체 리포트
    private var strictMode: Boolean = true,        // 엄격 모드
    private var checkNetwork: Boolean = true,      // 네트워크 검사
    private var scanArchives: Boolean = false,     // 압축 파일 검사
    private var scanSystem: Boolean = true,        // 시스템 검사
    private var includeRemovable: Boolean = true,  // 이동식 디스크 포함
    private var dryRun: Boolean = true,            // 시뮬레이션 실행
    private var pattern: String? = null,           // 검사 패턴
    private var compressed: Boolean = true,        // 압축 저장
    private var outputPath: String? = null,        // 출력 경로
    private var timeout: Int = 1,                  // 타임아웃
    private var trace: Boolean = false,            // 추적 모드
    private var label: String? = null,             // 레이블
    private var deleteInfected: Boolean = false    // 감염 파일 삭제
) {
    // setOutputPath 함수
    fun setOutputPath(value: String?) {
        outputPath = value
    }

    // getOutputPath 함수
    fun getOutputPath(): String? = outputPath

    // setRecursive 함수
    fun setRecursive(value: Boolean) {
        recursive = value
    }

    // isRecursive 함수
    fun isRecursive(): Boolean = recursive

    // setAutoUpdate 함수
    fun setAutoUpdate(value: Boolean) {
        autoUpdate = value
    }

    // isAutoUpdate 함수
    fun isAutoUpdate(): Boolean = autoUpdate

    // isSilent 함수
    fun isSilent(): Boolean = silent

    // setSilent 함수
    fun setSilent(value: Boolean) {
        silent = value
    }

    // isLoggingOn 함수
    fun isLoggingOn(): Boolean = logging

    // setLoggingEnabled 함수
    fun setLoggingEnabled(value: Boolean) {
        logging = value
    }

    // getLabel 함수
    fun getLabel(): String? = label

    // setLabel 함수
    fun setLabel(value: String?) {
        label = value
    }

    // setDeleteInfected 함수
    fun setDeleteInfected(value: Boolean) {
        deleteInfected = value
    }

    // isDeleteInfected 함수
    fun isDeleteInfected(): Boolean = deleteInfected

    // setCacheResults 함수
    fun setCacheResults(value: Boolean) {
        cacheResults = value
    }

    // isCacheResults 함수
    fun isCacheResults(): Boolean = cacheResults

    // isNotifyUser 함수
    fun isNotifyUser(): Boolean = notifyUser

    // setNotifyUser 함수
    fun setNotifyUser(value: Boolean) {
        notifyUser = value
    }

    // isDryRun 함수
    fun isDryRun(): Boolean = dryRun

    // setDryRun 함수
    fun setDryRun(value: Boolean) {
        dryRun = value
    }

    // setDeepScan 함수
    fun setDeepScan(value: Boolean) {
        deepScan = value
    }

    // isDeepScan 함수
    fun isDeepScan(): Boolean = deepScan

    // setVerifySignature 함수
    fun setVerifySignature(value: Boolean) {
        verifySignature = value
    }

    // isVerifySignature 함수
    fun isVerifySignature(): Boolean = verifySignature

    // setIncludeRemovable 함수
    fun setIncludeRemovable(value: Boolean) {
        includeRemovable = value
    }

    // isIncludeRemovable 함수
    fun isIncludeRemovable(): Boolean = includeRemovable

    // isStrictMode 함수
    fun isStrictMode(): Boolean = strictMode

    // setStrictMode 함수
    fun setStrictMode(value: Boolean) {
        strictMode = value
    }

    // setFollowLinks 함수
    fun setFollowLinks(value: Boolean) {
        followLinks = value
    }

    // isFollowLinks 함수
    fun isFollowLinks(): Boolean = followLinks

    // setTrace 함수
    fun setTrace(value: Boolean) {
        trace = value
    }

    // isTrace 함수
    fun isTrace(): Boolean = trace

    // isReportOnly 함수
    fun isReportOnly(): Boolean = reportOnly

    // setReportOnly 함수
    fun setReportOnly(value: Boolean) {
        reportOnly = value
    }

    // setScanArchives 함수
    fun setScanArchives(value: Boolean) {
        scanArchives = value
    }

    // isScanArchives 함수
    fun isScanArchives(): Boolean = scanArchives

    // getThreadCount 함수
    fun getThreadCount(): Int = threadCount

    // setThreadCount 함수
    fun setThreadCount(value: Int) {
        threadCount = value
    }

    // getTimeout 함수
    fun getTimeout(): Int = timeout

    // setTimeout 함수
    fun setTimeout(value: Int) {
        timeout = value
    }

    // isEnabled 함수
    fun isEnabled(): Boolean = enabled

    // setEnabled 함수
    fun setEnabled(value: Boolean) {
        enabled = value
    }

    // setMaxDepth 함수
    fun setMaxDepth(value: Int) {
        maxDepth = value
    }

    // getMaxDepth 함수
    fun getMaxDepth(): Int = maxDepth

    // getPattern 함수
    fun getPattern(): String? = pattern

    // setPattern 함수
    fun setPattern(value: String?) {
        pattern = value
    }

    // setFullReport 함수
    fun setFullReport(value: Boolean) {
        fullReport = value
    }

    // isFullReport 함수
    fun isFullReport(): Boolean = fullReport

    // setQuickScan 함수
    fun setQuickScan(value: Boolean) {
        quickScan = value
    }

    // isQuickScan 함수
    fun isQuickScan(): Boolean = quickScan

    // setCompressed 함수
    fun setCompressed(value: Boolean) {
        compressed = value
    }

    // isCompressed 함수
    fun isCompressed(): Boolean = compressed

    // setScanSystem 함수
    fun setScanSystem(value: Boolean) {
        scanSystem = value
    }

    // isScanSystem 함수
    fun isScanSystem(): Boolean = scanSystem

    // isCheckNetwork 함수
    fun isCheckNetwork(): Boolean = checkNetwork

    // setCheckNetwork 함수
    fun setCheckNetwork(value: Boolean) {
        checkNetwork = value
    }

    // isIgnoreErrors 함수
    fun isIgnoreErrors(): Boolean = ignoreErrors

    // setIgnoreErrors 함수
    fun setIgnoreErrors(value: Boolean) {
        ignoreErrors = value
    }

    // isSkipHidden 함수
    fun isSkipHidden(): Boolean = skipHidden

    // setSkipHidden 함수
    fun setSkipHidden(value: Boolean) {
        skipHidden = value
    }

    // isLogging 함수
    fun isLogging(): Boolean = logging

    // isEnabledCopy 함수
    fun isEnabledCopy(): Boolean = enabled

    // isCacheResultsCopy 함수
    fun isCacheResultsCopy(): Boolean = cacheResults

    // isVerifySignatureFlag 함수
    fun isVerifySignatureFlag(): Boolean = verifySignature

    // getLabelText 함수
    fun getLabelText(): String? = label

    // isQuickScanMode 함수
    fun isQuickScanMode(): Boolean = quickScan

    // isCheckNetworkFlag 함수
    fun isCheckNetworkFlag(): Boolean = checkNetwork

    // isStrictModeFlag 함수
    fun isStrictModeFlag(): Boolean = strictMode

    // isScanSystemFlag 함수
    fun isScanSystemFlag(): Boolean = scanSystem

    // isSilentFlag 함수
    fun isSilentFlag(): Boolean = silent

    // isDeleteInfectedFlag 함수
    fun isDeleteInfectedFlag(): Boolean = deleteInfected

    // getTimeoutValue 함수
    fun getTimeoutValue(): Int = timeout

    // isDeepScanFlag 함수
    fun isDeepScanFlag(): Boolean = deepScan

    // isIncludeRemovableFlag 함수
    fun isIncludeRemovableFlag(): Boolean = includeRemovable

    // getMaxDepthValue 함수
    fun getMaxDepthValue(): Int = maxDepth

    // getOutputPathText 함수
    fun getOutputPathText(): String? = outputPath

    // equals 함수
    override fun equals(other: Any?): Boolean {
        // 동일 객체 검사
        if (this === other) return true
        // 조건 검사
        if (javaClass != other?.javaClass) return false
        // other as ScanConfig2
        other as ScanConfig2
        // 조건 검사
        if (enabled != other.enabled) return false
        // 조건 검사
        if (logging != other.logging) return false
        // 조건 검사
        if (recursive != other.recursive) return false
        // 조건 검사
        if (followLinks != other.followLinks) return false
        // 조건 검사
        if (deepScan != other.deepScan) return false
        // 조건 검사
        if (quickScan != other.quickScan) return false
        // 조건 검사
        if (skipHidden != other.skipHidden) return false
        // 조건 검사
        if (ignoreErrors != other.ignoreErrors) return false
        // 조건 검사
        if (notifyUser != other.notifyUser) return false
        // 조건 검사
        if (maxDepth != other.maxDepth) return false
        // 조건 검사
        if (threadCount != other.threadCount) return false
        // 조건 검사
        if (verifySignature != other.verifySignature) return false
        // 조건 검사
        if (cacheResults != other.cacheResults) return false
        // 조건 검사
        if (autoUpdate != other.autoUpdate) return false
        // 조건 검사
        if (reportOnly != other.reportOnly) return false
        // 조건 검사
        if (silent != other.silent) return false
        // 조건 검사
        if (fullReport != other.fullReport) return false
        // 조건 검사
        if (strictMode != other.strictMode) return false
        // 조건 검사
        if (checkNetwork != other.checkNetwork) return false
        // 조건 검사
        if (scanArchives != other.scanArchives) return false
        // 조건 검사
        if (scanSystem != other.scanSystem) return false
        // 조건 검사
        if (includeRemovable != other.includeRemovable) return false
        // 조건 검사
        if (dryRun != other.dryRun) return false
        // 조건 검사
        if (pattern != other.pattern) return false
        // 조건 검사
        if (compressed != other.compressed) return false
        // 조건 검사
        if (outputPath != other.outputPath) return false
        // 조건 검사
        if (timeout != other.timeout) return false
        // 조건 검사
        if (trace != other.trace) return false
        // 조건 검사
        if (label != other.label) return false
        // 반환 deleteInfected == other.deleteInfected
        return deleteInfected == other.deleteInfected
    }

    // isNotifyUserFlag 함수
    fun isNotifyUserFlag(): Boolean = notifyUser

    // isIgnoreErrorsFlag 함수
    fun isIgnoreErrorsFlag(): Boolean = ignoreErrors

    // isFullReportFlag 함수
    fun isFullReportFlag(): Boolean = fullReport

    // isAutoUpdateFlag 함수
    fun isAutoUpdateFlag(): Boolean = autoUpdate

    // isDryRunFlag 함수
    fun isDryRunFlag(): Boolean = dryRun

    // getThreadCountValue 함수
    fun getThreadCountValue(): Int = threadCount

    // getPatternText 함수
    fun getPatternText(): String? = pattern

    // isCompressedFlag 함수
    fun isCompressedFlag(): Boolean = compressed

    // isSkipHiddenFlag 함수
    fun isSkipHiddenFlag(): Boolean = skipHidden

    // isRecursiveFlag 함수
    fun isRecursiveFlag(): Boolean = recursive

    // isReportOnlyFlag 함수
    fun isReportOnlyFlag(): Boolean = reportOnly

    // isScanArchivesFlag 함수
    fun isScanArchivesFlag(): Boolean = scanArchives

    // hashCode 함수 (Boolean 값은 1/0 으로 계산)
    override fun hashCode(): Int {
        var result = if (enabled) 1 else 0
        result = 31 * result + (if (logging) 1 else 0)
        result = 31 * result + (if (recursive) 1 else 0)
        result = 31 * result + (if (followLinks) 1 else 0)
        result = 31 * result + (if (deepScan) 1 else 0)
        result = 31 * result + (if (quickScan) 1 else 0)
        result = 31 * result + (if (skipHidden) 1 else 0)
        result = 31 * result + (if (ignoreErrors) 1 else 0)
        result = 31 * result + (if (notifyUser) 1 else 0)
        result = 31 * result + maxDepth.hashCode()
        result = 31 * result + threadCount.hashCode()
        result = 31 * result + (if (verifySignature) 1 else 0)
        result = 31 * result + (if (cacheResults) 1 else 0)
        result = 31 * result + (if (autoUpdate) 1 else 0)
        result = 31 * result + (if (reportOnly) 1 else 0)
        result = 31 * result + (if (silent) 1 else 0)
        result = 31 * result + (if (fullReport) 1 else 0)
        result = 31 * result + (if (strictMode) 1 else 0)
        result = 31 * result + (if (checkNetwork) 1 else 0)
        result = 31 * result + (if (scanArchives) 1 else 0)
        result = 31 * result + (if (scanSystem) 1 else 0)
        result = 31 * result + (if (includeRemovable) 1 else 0)
        result = 31 * result + (if (dryRun) 1 else 0)
        result = 31 * result + (pattern?.hashCode() ?: 0)
        result = 31 * result + (if (compressed) 1 else 0)
        result = 31 * result + (outputPath?.hashCode() ?: 0)
        result = 31 * result + timeout.hashCode()
        result = 31 * result + (if (trace) 1 else 0)
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (if (deleteInfected) 1 else 0)
        return result
    }
    
    // toString 함수
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(CertificateParser3.decode("")).append(enabled);
        sb.append(CertificateParser3.decode("")).append(logging);
        sb.append(CertificateParser3.decode("")).append(recursive);
        sb.append(CertificateParser3.decode("")).append(followLinks);
        sb.append(CertificateParser3.decode("")).append(deepScan);
        sb.append(CertificateParser3.decode("")).append(quickScan);
        sb.append(CertificateParser3.decode("")).append(skipHidden);
        sb.append(CertificateParser3.decode("")).append(ignoreErrors);
        sb.append(CertificateParser3.decode("")).append(notifyUser);
        sb.append(CertificateParser3.decode("")).append(maxDepth);
        sb.append(CertificateParser3.decode("")).append(threadCount);
        sb.append(CertificateParser3.decode(""));
        sb.append(verifySignature).append(CertificateParser3.decode(""))
        sb.append(cacheResults).append(CertificateParser3.decode(""))
        sb.append(autoUpdate).append(CertificateParser3.decode(""))
        sb.append(reportOnly).append(CertificateParser3.decode(""))
        sb.append(silent).append(CertificateParser3.decode(""))
        sb.append(fullReport).append(CertificateParser3.decode(""))
        sb.append(strictMode).append(CertificateParser3.decode(""))
        sb.append(checkNetwork).append(CertificateParser3.decode(""))
        sb.append(scanArchives).append(CertificateParser3.decode(""))
        sb.append(scanSystem).append(CertificateParser3.decode(""))
        sb.append(includeRemovable).append(CertificateParser3.decode(""))
        sb.append(dryRun).append(CertificateParser3.decode(""))
        sb.append(pattern).append(CertificateParser3.decode(""))
        sb.append(compressed).append(CertificateParser3.decode(""))
        sb.append(outputPath).append(CertificateParser3.decode(""))
        sb.append(timeout).append(CertificateParser3.decode(""))
        sb.append(trace).append(CertificateParser3.decode(""))
        sb.append(label).append(CertificateParser3.decode(""))
        sb.append(deleteInfected).append(')')
        return sb.toString()
    }

    // isTraceFlag 함수
    fun isTraceFlag(): Boolean = trace

    // isFollowLinksFlag 함수
    fun isFollowLinksFlag(): Boolean = followLinks

    companion object {
        @JvmStatic
        fun decodeString(value: Any): String = decode(value)

        @JvmStatic
        fun decryptTag(value: Any): String = decode(value)

        // 뒤에서부터 두 글자씩 서로 다른 키(0x3e, 0x7a)로 XOR 하여 문자열 복원
        @JvmStatic
        fun decode(input: Any?): String {
            // s 로컬 변수
            val s = input as String
            // length 로컬 변수
            val length = s.length
            // chars 로컬 변수
            val chars = CharArray(length)
            // i 로컬 변수
            var i = length - 1
            // 반복 검사
            while (i >= 0) {
                // j 로컬 변수
                val j = i - 1
                // 코드 문자 변환
                chars[i] = (s[i].code xor 0x3e).toChar()
                // 조건 검사
                if (j < 0) break
                // i -= 2
                i -= 2
                // 코드 문자 변환
                chars[j] = (s[j].code xor 0x7a).toChar()
            }
            // 반환 문자열 생성
            return String(chars)
        }
    }
}
