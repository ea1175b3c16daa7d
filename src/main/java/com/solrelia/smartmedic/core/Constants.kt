package com.solrelia.smartmedic.core

object Constants {
    var flag : Boolean=false;
    const val SCAN_RESULT_PATH: String = ""
    const val SCAN_RESULT_KEY: String = ""
    const val appTag = "SmartMedic"
    const val LOG_TAG = "mVaccine"

    @JvmField
    var DUALdebug = false
    const val UPDATE_PATH = "tag"
    const val VERSION_MVC_CORE = ""
    const val UPDATE_SERVER = "tag"
    const val dual_license = ""
    const val dual_cloud_license = ""

    @JvmField
    var debug = false

    // RESULT
    const val EMPTY_VIRUS = 1000            // 이상 없음
    const val EXIST_VIRUS = 1001            // 백신 감염 있음
    const val EXIST_VIRUS_CASE1 = 1010
    const val EXIST_VIRUS_CASE2 = 1100
    const val SCAN_RUNNING = 1111        //Scan 동작 중
    const val POST_NOTI_NO = 1300
    const val END_INIT = 1400               // 초기화 성공
    const val INIT_FAIL = 1401               // 초기화 실패
    const val ROOTING_EXIT_APP = 1200
    const val RT_EXIT_APP = 1200        // root 단말 (종료)
    const val ROOTING_YES_OR_NO = 1210
    const val RT_YES_OR_NO = 1210        // root 단말 (선택)
    const val ROOTING_YES = 1220
    const val RT_YES = 1220
    const val SCAN_STOP = 1230           // Scan Stop
    const val V_DB_FAIL = 1240           // Vac DB 이상


    const val EMPTY_MAL_FILE = 3000          // 이상 없음
    const val EXIST_MAL_FILE = 3001          // 백신 감염 있음
    const val EXIST_MAL_FILE_DOUBT = 3002    // 비정상 파일 유형 존재
    const val FAILED_MAL_FILE_SCAN = 3003    // 백신 검사 실패
    const val FILE_EXTENSION_NOT_MATCHED = 3004    // 비정상 파일 확장자 불일치
    const val EXIST_MAL_FILE_CASE1 = 3010
    const val EXIST_MAL_FILE_CASE2 = 3100

    const val EXIST_MAL_FILE_CASE3 = 3110
    // CHEK
    const val CK_RM = 0
    const val CK_RM_FLAG_ONLY = 1        //   탐지 Flag만 운영

    // CK_SP_RM_FLAG_NAME OR CK_SP_RM_PACKAGES
    const val CK_SP_RM_OP = 0            //   단말 변조 정책 실행
    const val CK_SP_RM_FLAG_NAME = 1
    const val CK_SP_RM_PACKAGES = 2

    // INTERNAL
    const val RT_INTERNAL_FILE = 1
    const val RT_INTERNAL_MNT = 2
    const val RT_INTERNAL_ALL = 3



    const val CK_REMOTE = 1250           // Remote Control
    const val CK_EMULATOR = 1260

    // Timer
    const val ONE_SECOND = 1000L
    const val ONE_DAY = ONE_SECOND * 60 * 60 * 24
    const val ONE_WEEK = ONE_DAY * 7

    @JvmField
    var site_id = ""
    @JvmField
    var license_key = ""

    @JvmField
    var testDNS_join_time = 15000

    /**
     * READ_TIMEOUT 설정 (초)
     */
    @JvmField
    var readTimeoutSec: Int = 0

    var dnComUrl: String = "http://dn.vaccine-updates.example/VACCINE/COM/"
    var dnPatUrl: String = "http://dn.vaccine-updates.example/VACCINE/PAT/"
    var dnEngUrl: String = "http://dn.vaccine-updates.example/VACCINE/ENG/"

    var downloadComUrl: String = "https://download.vaccine-vendor.example/VACCINE/COM/"
    var downloadPatUrl: String = "https://download.vaccine-vendor.example/VACCINE/PAT/"
    var downloadEngUrl: String = "https://download.vaccine-vendor.example/VACCINE/ENG/"


    var extraUrl = ""

    /** The setup flow is stopped: the engine library is loaded as it stands (SmartMedic.initialize). */
    @JvmStatic
    fun isStopped(): Boolean = flag
}
