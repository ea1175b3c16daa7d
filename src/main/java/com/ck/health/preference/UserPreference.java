/*
 * Static helpers that read and write one private SharedPreferences file, under typed keys. Every
 * method opens the file by the same name, so a value saved by one helper is seen by the matching
 * getter, by the generic key-based helpers and by code that goes through getPref. Writes use
 * apply(), which updates the in-memory values at once and writes to disk in the background, so a
 * read right after a save returns the new value. Most switches are strings that read as "N" when
 * absent, and the request counters read as "0". resetToday and setFlag1Step together keep per-day
 * step state.
 */
package com.ck.health.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds no state of its own. All values live in the preferences file, so methods are called
 * statically with any Context of the app.
 */
public class UserPreference {
    /**
     * Every method opens the file by this name. Changing it leaves all previously saved values
     * unreachable.
     */
    private final static String USER_PREFERENCE_NAME = "user.preference.name.ckhealth";
    /**
     * Public so callers can pass these keys to saveUserPreference, getUserPreference or getPref.
     * Each is stored as a string.
     */
    public final static String USER_PREFERENCE_SAVED_VERSION = "user.preference.saved.version";
    public final static String CUR_TMS_UUID = "user.lina.tms.uuid";
    public final static String USER_PREFERENCE_REQUEST_STEPCOUNT = "user.preference.reqeust.stepcount";
    public final static String USER_PREFERENCE_REQUEST_PRISAVIO = "user.preference.reqeust.prisavio";
    public final static String USER_PREFERENCE_REQUEST_ENTEREVEREXROOM = "user.preference.reqeust.entereverexroom";
    public final static String USER_PREFERENCE_REQUEST_REC_AUDIO = "user.preference.reqeust.rec.audio";

    private final static String USER_FCM_ID = "user.fcm.id";
    private final static String USER_NOTI_ON = "user.noti.on";
    private final static String USER_NIGHT_NOTI_ON = "user.night.noti.on";
    private final static String USER_TUTORIAL_SHOW = "user.tutorial.show";
    private final static String USER_AD_INFORMATION_ON = "user.ad.information.on";
    private final static String USER_THIRD_PARTIES_ON = "user.third.parties.on";
    private final static String USER_FACE_GUIDE_NEVER_SEE = "user.face.guide.never.see";
    private final static String USER_FINGER_GUIDE_NEVER_SEE = "user.finger.guide.never.see";
    private final static String USER_KEEP_SCREEN_ON = "keep.screen.on";
    private final static String USER_STEP_AUTO_ON = "user.step.auto.on";
    private final static String USER_PERMISSION_PASS = "user.permission.pass1";
    private final static String USER_MARKETING_AGREE_ON = "user.lina.marketing.agree.on";
    private final static String USER_MARKETING_PURPOSES_ON = "user.marketing.purposes.on";
    private final static String USER_STEP_LIST_TIME = "user.step.list.time";
    private final static String USER_STEP_LIST = "user.step.list";
    /**
     * Public step keys with fixed types. USER_FLAG1_INIT is a boolean, the step counts are ints
     * and USER_STEPDATE is a string. Reading one with the wrong typed getter throws
     * ClassCastException.
     */
    public final static String USER_FLAG1_INIT = "user.flag1_init";
    public final static String USER_FLAG1_STEP = "user.flag1.step";
    public final static String USER_FLAG2_STEP = "user.flag2.step";
    private final static String USER_LANGUAGES_SETTING = "user.languages.setting";
    public final static String USER_STEPDATE = "user.step.date";
    public final static String USER_TODAY_STEP = "user.today.step";
    public final static String USER_ISSTEP = "user.isstep";
    public final static String USER_ISSTEPFIRST = "user.isstepfirst";
    public final static String USER_BATTERY_OPTIMIZATION = "user.battery.optimization";

    private final static String USER_LINA_PRODUCT_INTRODUCION_ON = "user.lina.prod.int.on";
    private final static String USER_LINA_THIRD_PRODUCT_INTRODUCION_ON = "user.lina.third.prod.int.on";
    private final static String USER_LOCATION_BASED_ON = "user.location.based.on";


    /**
     * Stored as a string. Passing null makes putString behave like remove, so the pass reads as
     * never saved afterwards.
     */
    public static void savePermissionPass(Context context, String passYn){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_PERMISSION_PASS, passYn);
        editor.apply();
    }

    public static String getPermissionPass(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The null default lets callers tell "never saved" apart from any stored value.
        return sp.getString(USER_PERMISSION_PASS, null);
    }

    public static void saveTutorialShow(Context context, boolean passYn){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(USER_TUTORIAL_SHOW, passYn);
        editor.apply();
    }

    public static boolean getTutorialShow(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns false until saveTutorialShow has stored a value.
        return sp.getBoolean(USER_TUTORIAL_SHOW, false);
    }

    /**
     * Generic string writer for any key, including the public constants above. Writing a string
     * under a key that another helper stores as boolean or int changes its type, and that helper's
     * getter then throws ClassCastException.
     */
    public static void saveUserPreference(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getUserPreference(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to an empty string, unlike the typed getters, which default to "N", "0" or
        // null. The same stored key can therefore read differently through this method and through
        // its typed getter when absent.
        return sp.getString(key, "");
    }
    public static void deleteUserPreference(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // After removal, every getter for this key falls back to its own default.
        editor.remove(key);
        editor.apply();
    }

    public static void saveUserFCMID(Context context, String fcmid) {
        // Skips null so an earlier ID is kept; putString with null would otherwise erase it.
        if (fcmid == null) return;
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_FCM_ID, fcmid);
        editor.apply();
    }

    public static String getUserFCMID(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Null when no ID has been saved yet.
        return sp.getString(USER_FCM_ID, null);
    }

    public static void saveUserKeepScreenOn(Context context, String value){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_KEEP_SCREEN_ON, value);
        editor.apply();
    }

    public static String getUserKeepScreenOn(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns "N" when nothing is stored, so an unset screen option counts as off-valued "N".
        return sp.getString(USER_KEEP_SCREEN_ON, "N");
    }

    public static void saveUserStepAutoOn(Context context, String value){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_STEP_AUTO_ON, value);
        editor.apply();
    }

    public static String getUserStepAutoOn(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Same "N" fallback as the other switch getters in this class.
        return sp.getString(USER_STEP_AUTO_ON, "N");
    }

    public static void saveNotiOn(Context context, String value){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_NOTI_ON, value);
        editor.apply();
    }

    public static String getNotiOn(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Absent value reads as "N". The stored value is returned as given, with no check against
        // a fixed set.
        return sp.getString(USER_NOTI_ON, "N");
    }

    public static void saveNightNotiOn(Context context, String value){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_NIGHT_NOTI_ON, value);
        editor.apply();
    }

    public static String getNightNotiOn(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Stored separately from the general notification switch, so each keeps its own value.
        return sp.getString(USER_NIGHT_NOTI_ON, "N");
    }

    public static void saveAdInformationOn(Context context, String value){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_AD_INFORMATION_ON, value);
        editor.apply();
    }

    public static String getAdInformationOn(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(USER_AD_INFORMATION_ON, "N");
    }

    public static void saveLocationBasedOn(Context context, String value){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_LOCATION_BASED_ON, value);
        editor.apply();
    }

    public static String getLocationBasedOn(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Absent value reads as "N", like the other switch getters.
        return sp.getString(USER_LOCATION_BASED_ON, "N");
    }

    public static String getThirdPartiesOn(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns "N" when nothing is stored under this key.
        return sp.getString(USER_THIRD_PARTIES_ON, "N");
    }

    public static void saveFaceGuideNeverSee(Context context, String value){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_FACE_GUIDE_NEVER_SEE, value);
        editor.apply();
    }

    public static String getFaceGuideNeverSee(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The face and finger guide flags use separate keys, so setting one leaves the other at
        // its own value.
        return sp.getString(USER_FACE_GUIDE_NEVER_SEE, "N");
    }

    public static void saveFingerGuideNeverSee(Context context, String value){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_FINGER_GUIDE_NEVER_SEE, value);
        editor.apply();
    }

    public static String getFingerGuideNeverSee(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(USER_FINGER_GUIDE_NEVER_SEE, "N");
    }

    public static void saveUserLanguagesSetting(Context context, String value){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_LANGUAGES_SETTING, value);
        editor.apply();
    }

    public static String getUserLanguagesSetting(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // An empty string means no language has been saved.
        return sp.getString(USER_LANGUAGES_SETTING, "");
    }

    /**
     * Generic boolean reader for any key, false when absent. It throws ClassCastException if the
     * key holds a string, such as one written by saveUserPreference.
     */
    public static boolean getBoolean(Context context, String ready){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(ready, false);
    }

    /**
     * Counterpart of getBoolean. resetToday and setFlag1Step rely on USER_FLAG1_INIT staying a
     * boolean.
     */
    public static void putBoolean(Context context, String ready, boolean value){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(ready, value);
        editor.apply();
    }

    public static String getRequestRecAudio(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The request values are strings defaulting to "0". A caller that counts must parse them
        // and save the new string back.
        return sp.getString(USER_PREFERENCE_REQUEST_REC_AUDIO, "0");
    }
    public static void saveRequestRecAudio(Context context, String value){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_PREFERENCE_REQUEST_REC_AUDIO, value);
        editor.apply();
    }

    public static String getRequestPrisavio(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(USER_PREFERENCE_REQUEST_PRISAVIO, "0");
    }
    public static void saveRequestPrisavio(Context context, String value){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_PREFERENCE_REQUEST_PRISAVIO, value);
        editor.apply();
    }

    public static String getRequestEntereverexroom(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Reads "0" when the key was never written or was removed with deleteUserPreference.
        return sp.getString(USER_PREFERENCE_REQUEST_ENTEREVEREXROOM, "0");
    }

    public static void saveRequestEntereverexroom(Context context, String value){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_PREFERENCE_REQUEST_ENTEREVEREXROOM, value);
        editor.apply();
    }

    public static String getRequestStepCount(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Same "0" string default as the other request getters.
        return sp.getString(USER_PREFERENCE_REQUEST_STEPCOUNT, "0");
    }
    public static void saveRequestStepCount(Context context, String value){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_PREFERENCE_REQUEST_STEPCOUNT, value);
        editor.apply();
    }

    public static String getStepDate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Empty until resetToday first stores a date, so comparing it with the current date treats
        // a fresh install as a new day.
        return sp.getString(USER_STEPDATE, "");
    }

    /**
     * Starts a new day in one editor and one apply. The date, both zeroed counts and the cleared
     * init flag are committed together. USER_FLAG1_STEP keeps its old value until the next
     * setFlag1Step call replaces it.
     */
    public static void resetToday(Context context, String today) {
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_STEPDATE, today);
        editor.putInt(USER_TODAY_STEP, 0);
        editor.putInt(USER_FLAG2_STEP, 0);
        editor.putBoolean(USER_FLAG1_INIT, false);
        editor.apply();
    }

    /**
     * Records only the first step value after each reset. For example, after resetToday,
     * setFlag1Step(ctx, 1200) stores 1200 and sets the init flag. A later setFlag1Step(ctx, 1500)
     * finds the flag true and leaves 1200 in place.
     */
    public static void setFlag1Step(Context context, int step) {
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            // Defaults to false, so on a fresh install the first call stores its value even
            // without a prior resetToday.
            boolean flag = sp.getBoolean(USER_FLAG1_INIT, false);
            if (!flag) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(USER_FLAG1_INIT, true);
            editor.putInt(USER_FLAG1_STEP, step);
            editor.apply();
        }
    }

    public static int getTodayStep(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns 0 when absent. Within this class the key is only ever written as 0, by
        // resetToday.
        return sp.getInt(USER_TODAY_STEP, 0);
    }

    /**
     * Gives direct access to the same file, for keys or types the helpers do not cover. Values
     * written through it must keep the types the helpers read back.
     */
    public static SharedPreferences getPref(Context mContext) {
        return mContext.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The version is stored as a string, exactly as given.
     */
    public static void saveLastVersion(Context context, String version){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_PREFERENCE_SAVED_VERSION, version);
        editor.apply();
    }

    public static String getLastVersion(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns an empty string before any save, so it differs from any non-empty version string
        // a caller compares it with.
        return sp.getString(USER_PREFERENCE_SAVED_VERSION, "");
    }
}
