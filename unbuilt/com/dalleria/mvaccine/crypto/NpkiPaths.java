package com.dalleria.mvaccine.crypto;

/**
 * Various file/directory paths for the NPKI public-key infrastructure store on Android.
 */
public interface NpkiPaths {

    // 인증기관 이름
    String SIGNKOREA_NAME = "SignKorea";
    String YESSIGN_NAME = "yessign";
    String KISA_NAME = "KISA";
    String KICA_NAME = "KICA";
    String CROSSCERT_NAME = "CrossCert";
    String TRADESIGN_NAME = "TradeSign";

    // NPKI 인증서 폴더
    String NPKI_DIR = "/sdcard/NPKI";
    // YESSIGN 폴더
    String YESSIGN_DIR = NPKI_DIR + "/yessign";
    // YESSIGN USER 폴더
    String YESSIGN_USER_DIR = YESSIGN_DIR + "/USER";
    // KICA 폴더
    String KICA_DIR = NPKI_DIR + "/KICA";
    // KICA USER 폴더
    String KICA_USER_DIR = KICA_DIR + "/USER";
    // TRADESIGN 폴더
    String TRADESIGN_DIR = NPKI_DIR + "/TradeSign";
    // TRADESIGN USER 폴더
    String TRADESIGN_USER_DIR = TRADESIGN_DIR + "/USER";
    // SIGNKOREA 폴더
    String SIGNKOREA_DIR = NPKI_DIR + "/SignKorea";
    // SIGNKOREA USER 폴더
    String SIGNKOREA_USER_DIR = SIGNKOREA_DIR + "/USER";
    // CROSSCERT 폴더
    String CROSSCERT_DIR = NPKI_DIR + "/CrossCert";
    // CROSSCERT USER 폴더
    String CROSSCERT_USER_DIR = CROSSCERT_DIR + "/USER";
    // KISA 폴더
    String KISA_DIR = NPKI_DIR + "/KISA";

    String USER_DIR_NAME = "USER";
    // NCASIGN USER 폴더
    String NCASIGN_USER_DIR = NPKI_DIR + "/NCASign/USER";
    // TRADESIGN 폴더
    String RELATIVE_TRADESIGN_DIR = "NPKI/TradeSign";
    // YESSIGN 폴더
    String RELATIVE_YESSIGN_DIR = "NPKI/yessign";
    // SIGNKOREA 폴더
    String RELATIVE_SIGNKOREA_DIR = "NPKI/SignKorea";
    String EMPTY_J = "";
    // CROSSCERT 폴더
    String RELATIVE_CROSSCERT_DIR = "NPKI/CrossCert";
    String EMPTY_W = "";
    String EMPTY_D = "";
    String EMPTY_C = "";
    String EMPTY_d = "";
    String EMPTY_f = "";
}
