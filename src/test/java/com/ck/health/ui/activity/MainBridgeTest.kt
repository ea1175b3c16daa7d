/*
 * Drives MainActivity's JavaScript bridge the way the loaded page would. Each test passes JSON
 * strings to the bridge's methods and idles the main looper so posted work runs. It then reads
 * either the activity the bridge started or the last URL the web view loaded, which carries the
 * javascript: callback. setUp builds the activity once per test and empties the queue of
 * activities started during start-up, so started() only sees what each test causes.
 */
package com.ck.health.ui.activity

import android.Manifest
import android.content.Intent
import android.provider.Settings
import android.webkit.WebView
import com.ck.health.AppConstants
import com.ck.health.R
import com.ck.health.preference.UserPreference
import com.ck.health.ui.activity.device.DeviceActivity
import com.ck.health.ui.activity.main.MainActivity
import com.ck.health.ui.activity.setting.SettingActivity
import com.ck.health.ui.activity.sonde.SondeActivity
import com.ck.health.ui.activity.tracking.TrackingActivity
import com.ck.health.ui.service.StepService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The page's calls into heakthApp, each with what it starts or the callback it sends. */
@RunWith(RobolectricTestRunner::class)
class MainBridgeTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private lateinit var bridge: MainActivity.WebViewInterface
    /**
     * A getter, so every use looks up the web view's shadow from the current activity.
     */
    private val web get() = shadowOf(activity.findViewById<WebView>(R.id.main_web_view)!!)

    @Before fun setUp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        bridge = web.getJavascriptInterface("heakthApp") as MainActivity.WebViewInterface
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // nextStartedActivity removes one intent per call, so the empty loop body still drains the
        // queue until it returns null.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    private fun idle() = ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
    /**
     * Returns the last loaded URL even when the call loaded nothing, so an unchanged result shows
     * that no callback was sent.
     */
    private fun call(json: String, f: (String) -> Unit): String? { f(json); idle(); return web.lastLoadedUrl }
    /**
     * The return type is a non-null Intent, so when nothing was started the call fails with a
     * null-check error rather than returning null.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    @Test fun permissionChecksAnswerThroughTheCallback() {
        // Before any grant, checkPermission answers '1' through the page's callback, for both
        // openSonde and openPrisaVio.
        assertEquals("javascript:cbA('1')", call("""{"method":"checkPermission","callback":"cbA"}""", bridge::openSonde))
        assertEquals("javascript:cbC('1')", call("""{"method":"checkPermission","callback":"cbC"}""", bridge::openPrisaVio))
        // Once audio, camera and notification permissions are granted, reqPermission answers '0'
        // and requestPermissionMain answers 'Y'.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)
        assertEquals("javascript:cbA('0')", call("""{"method":"reqPermission","callback":"cbA"}""", bridge::openSonde))
        assertEquals("javascript:cbC('0')", call("""{"method":"reqPermission","callback":"cbC"}""", bridge::openPrisaVio))
        assertEquals("javascript:cbN('Y')", call("""{"callback":"cbN"}""", bridge::requestPermissionMain))
    }

    @Test fun screensAreOpenedWithWhatThePageSends() {
        // With method start and the user's data, openSonde starts SondeActivity instead of
        // answering a callback.
        bridge.openSonde("""{"method":"start","gender":1,"birthYear":"1990","textlist":["a","b"],"callback":"cb"}""")
        idle()
        val sonde = started()
        assertEquals(SondeActivity::class.java.name, sonde.component!!.className)
        bridge.openTracking("""{"type":"GPS"}"""); idle()
        assertEquals(TrackingActivity::class.java.name, started().component!!.className)
        bridge.openHRDeviceSetting(); idle()
        assertEquals(DeviceActivity::class.java.name, started().component!!.className)
        bridge.openAppSetting(); idle()
        assertEquals(SettingActivity::class.java.name, started().component!!.className)
        bridge.openSetting(); idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().action)
        bridge.showToast("hello"); idle()
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
    }

    @Test fun stepCounterCallsAnswerAndStartTheService() {
        // Here isSensorSupport and isService answer 'N', while start answers 'Y' and starts
        // StepService.
        assertEquals("javascript:cb('N')", call("""{"method":"isSensorSupport","callback":"cb"}""", bridge::stepCount))
        assertEquals("javascript:cb('N')", call("""{"method":"isService","callback":"cb"}""", bridge::stepCount))
        assertEquals("javascript:cb('Y')", call("""{"method":"start","callback":"cb"}""", bridge::stepCount))
        assertEquals(StepService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val got = call("""{"method":"get","startDate":"20261217","callback":"cbGet"}""", bridge::stepCount)!!
        // Cutting after "('" and before the last "')" leaves the JSON answer.
        val answer = JSONObject(got.substringAfter("('").substringBeforeLast("')"))
        assertTrue(answer.has("stepData") && answer.has("isPermission"))
        // an unknown method answers nothing
        assertEquals(got, call("""{"method":"nope","callback":"cbX"}""", bridge::stepCount))
    }

    @Test fun preferencesAndAppInformation() {
        // A footer key stores userId in APP_INFO_JSON and nickName in USER_NICK_NAME.
        bridge.setPreference("""{"key":"footer","userId":"u7","AccessToken":"t","nickName":"Kim","displayNickname":"K"}""")
        idle()
        assertEquals("u7", JSONObject(AppConstants.APP_INFO_JSON).getString("userId"))
        assertEquals("Kim", AppConstants.USER_NICK_NAME)
        bridge.setPreference("""{"key":"theme","value":"dark"}"""); idle()
        // getPreference takes its callback name from cbfunc, not from callback.
        assertEquals("javascript:cbP('dark')", call("""{"key":"theme","cbfunc":"cbP"}""", bridge::getPreference))
        // a missing key answers nothing
        assertEquals("javascript:cbP('dark')", call("""{"key":"theme"}""", bridge::getPreference))
        bridge.setLanguage("en"); idle()
        assertEquals("en", UserPreference.getUserLanguagesSetting(app))
        // These answers use fixed callback names, written with a space after javascript:.
        assertEquals("javascript: fnBinahAble('0')", call("") { bridge.binahAble() })
        assertEquals("javascript: fnAppVersionCallback('1.0')", call("") { bridge.getAppVersion() })
        // The pixel value is 10 times the display density, truncated: at density 1.5 it is 15, and
        // at 2.625 it is 26.
        val px = (10 * app.resources.displayMetrics.density).toInt()
        assertEquals(px, bridge.getDpToPx(10))
        assertEquals("javascript:cbD('$px')", call("") { bridge.getDpToPx(10, "cbD") })
        // The reqEnv answer is JSON whose os field reads android.
        val env = call("""{"callback":"cbE"}""", bridge::reqEnv)!!
        assertEquals("android", JSONObject(env.substringAfter("('").substringBeforeLast("')")).getString("os"))
        // The signature hash sent to the page equals the bridge's singMD5 value.
        assertEquals(bridge.singMD5, call("") { bridge.getSingMD5("cbM") }!!.substringAfter("('").substringBeforeLast("')"))
    }

    @Test fun linksSharingAndSignIn() {
        bridge.openWeb("https://example.org/a"); idle()
        started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://example.org/a", it.dataString) }
        bridge.openTabWebView("https://example.org/b"); idle()
        assertEquals("https://example.org/b", started().dataString)
        bridge.shareText("steps: 1000"); idle()
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The text sits in the send intent that the chooser wraps as EXTRA_INTENT.
        assertEquals("steps: 1000", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        bridge.openExWebView("https://example.org/c"); idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as com.ck.health.dialog.WebviewDialog
        // a page with a bad certificate is not loaded, whichever button closes the notice
        val page = dialog.findViewById<WebView>(R.id.webview)
        // SslErrorHandler is built by reflection, and its shadow records whether cancel or proceed
        // was called.
        val sslHandler = org.robolectric.util.ReflectionHelpers.callConstructor(android.webkit.SslErrorHandler::class.java)
        // A null SslError is passed, and the client still shows the error notice.
        shadowOf(page).webViewClient.onReceivedSslError(page, sslHandler, null); idle()
        com.ck.health.dialog.ErrorMessageDialog.getErrorMessageDialog().findViewById<android.view.View>(R.id.confirm_body)!!.performClick()
        val ssl = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowSslErrorHandler>(sslHandler)
        assertTrue(ssl.wasCancelCalled() && !ssl.wasProceedCalled())
        // a link to another site opens in the browser; the app's own pages stay in the web view
        val main = activity.findViewById<WebView>(R.id.main_web_view)
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(main, "https://example.org/d"))
        assertEquals("https://example.org/d", started().dataString)
        // WEB_URL is read by reflection; a page under it returns false, so the web view loads it
        // itself.
        assertEquals(false, web.webViewClient.shouldOverrideUrlLoading(main, org.robolectric.util.ReflectionHelpers.getStaticField<String>(MainActivity::class.java, "WEB_URL") + "/page"))
        bridge.openGoogleLogin(); idle()
        // Sign-in is started for a result with request code 90018.
        assertEquals(90018, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    @Test fun analyticsEventsGoToTheAttributionSdk() {
        bridge.adbrixTracking("""{"event":"login","attr":{"userId":"u9"}}"""); idle()
        // A login event logs its name and userId, as "login u9".
        assertTrue(ShadowLog.getLogsForTag("AdBrixRm").any { it.msg == "login u9" })
        bridge.adbrixTracking("""{"event":"custom","attr":{"k":"v"}}"""); idle()
        // Any other event logs its name and attribute map, as "custom {k=v}".
        assertTrue(ShadowLog.getLogsForTag("AdBrixRm").any { it.msg == "custom {k=v}" })
    }

    @Test fun theLoadingIndicatorFollowsThePage() {
        bridge.onShowLoading(); idle()
        // isShowLoading follows the two bridge calls once their posted work has run.
        assertTrue(activity.isShowLoading)
        bridge.onHideLoading(); idle()
        assertEquals(false, activity.isShowLoading)
    }
}
