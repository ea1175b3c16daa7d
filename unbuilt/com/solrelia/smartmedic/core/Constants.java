/*
 * Holds shared numeric codes, time spans, update server locations and mutable global settings for
 * the core package. The static non-final fields, such as debug (which gates AutoConnections
 * logging), the license strings and the update flags, are process-wide state that any class can
 * change. The three server strings without static belong to each Constants instance.
 */
package com.solrelia.smartmedic.core;

public final class Constants {
	
	public static final int VERSION_MVC_CORE = 2306;

	public static final String LOG_TAG = "mvaccine";
	
	public static final int EXIST_VIRUS_CASE1 = 1010;
	
	public static final int EXIST_VIRUS_CASE2 = 1100;
	
	/**
	 * RT_EXIT_APP, RT_YES_OR_NO and RT_YES have the same values (1200, 1210, 1220) as the ROOTING_
	 * codes below, so one switch cannot use both names of a pair as case labels.
	 */
	public static final int RT_EXIT_APP = 1200;
	
	public static final int RT_YES = 1220;
	
	public static final int RT_YES_OR_NO = 1210;
	
	public static boolean rootCheckEnabled = false; 
	
	public static final int CK_SP_RM_OP = 0;    				//	  operation
	
	public static final int CK_SP_RM_FLAG_NAME = 1;			//    flag name
	
	public static final int CK_SP_RM_PACKAGES = 2;				//    packages
	
	public static final int  CK_SP_RM_PROCESS = 4;				//    process
	
	public static final int ROOTING_EXIT_APP = 1200;			// 루팅 프로세스 종료
	
	public static final int ROOTING_YES_OR_NO = 1210;			// 루팅 예 아니오창
	
	public static final int ROOTING_YES = 1220;						// 루팅 예 선택시
	
	public static final int SCAN_STOP = 1230;					// 스캔 중단
	
	public static final int RT_INTERNAL_FILE = 1;					// 루팅체크 - file
	public static final int RT_INTERNAL_MNT = 2;					// 루팅체크 - mnt
	public static final int RT_INTERNAL_ALL = 3;					// 루팅체크 - all

	public static final int EMPTY_VIRUS = 1000;

	public static final int V_DB_FAIL = 1240;
	
	/**
	 * In milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, which makes ONE_WEEK 604,800,000.
	 */
	public static final long ONE_DAY = 86400000;				// 하루
	public static final long ONE_WEEK = ONE_DAY * 7;			// 일주일
	
	public static final int CK_REMOTE = 1250;

	public static boolean flag = false;

	public static final String SMART_MEDIC_TAG="SmartMedic";
	
	//폰 전용 유무
	public static boolean IS_PRELOAD = false;
	
	public static boolean networkChecked = false;
	
	//디버깅 설정
	public static boolean debug = false;
	public static boolean DUALdebug = false;
	
	public static boolean scanEnabled = false;
	
	public static boolean preloadChecked =false;
	public static String cloudLicenseKey = "";
	 
	public static String engineUpdateUrl = "https://download.vendor.example/VACCINE/ENG/";	//엔진 업데이트 서버
	public static String patchUpdateUrl = "https://download.vendor.example/VACCINE/PAT/";	//패치 업데이트 서버
	public static String comUpdateUrl = "https://download.vendor.example/VACCINE/COM/";
	
	/**
	 * Not static, unlike the update locations above, so each Constants object has its own copy.
	 */
	public String engineServerUrl = "http://dn.mirror.example/VACCINE/ENG/";	//엔진 업데이트 서버
	public String patchServerUrl = "http://dn.mirror.example/VACCINE/PAT/";	//패치 업데이트 서버
	public String comServerUrl = "http://dn.mirror.example/VACCINE/COM/";
	
	public static String licenseKeyCache = "";

	//라이센스 키
	public static String license_key = ""; 
	public static String dual_license = ""; 
	
	public static String dual_cloud_license = "";
	
	public static String product_version = "";
	
	public static String site_id = ""; 
	
	public static int testDNS_join_time = 15000;
	
	/**
	 * Static and mutable, so these flags are shared across the whole process and this class does
	 * nothing to synchronize access to them.
	 */
	public static boolean updateInProgress = false;
	public static boolean updateAvailable = false;
	
	public static String UPDATE_PATH = "tag";
	public static String UPDATE_SERVER = "tag";
}
