/*
 * Robolectric tests of the app's start-up path, each driving real activities and reading the next
 * started intent from the shadow application. A first run goes from the splash through the
 * permission screen, which saves the permission pass "Y", to MainActivity's web view. A run with
 * that pass already saved skips the permission screen and carries the splash's pushKey into the
 * loaded page. The last test drives the TMS bridge, whose answers arrive as javascript: URLs
 * loaded into the web view.
 */
package com.ck.health

import android.Manifest
import android.widget.Button
import com.ck.health.dialog.TitleMessageDialog
import com.ck.health.preference.UserPreference
import com.ck.health.ui.activity.main.MainActivity
import com.ck.health.ui.activity.permission.PermissionActivityNew
import com.ck.health.ui.activity.splash.SplashActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper


@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test fun firstRunGoesFromSplashThroughPermissionsToTheMainWebView() {
        assertTrue(app is CKhealthApplication)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash moves on from a delayed step, so the main looper's clock is advanced two
        // seconds before the started intent is read.
        ShadowLooper.idleMainLooper(2L, java.util.concurrent.TimeUnit.SECONDS)
        // nextStartedActivity removes the oldest started intent from the queue, so each call reads
        // the next one.
        assertEquals(PermissionActivityNew::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val permission = Robolectric.buildActivity(PermissionActivityNew::class.java).setup().get()
        permission.findViewById<Button>(R.id.btn_permission_new)!!.performClick()
        // The button opens a dialog reached through TitleMessageDialog's static accessor; only
        // after its confirm view is clicked are the pass saved and MainActivity started.
        TitleMessageDialog.getErrorMessageDialog().findViewById<android.view.View>(R.id.confirm_body_new)!!.performClick()
        assertEquals("Y", UserPreference.getPermissionPass(app))
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)

        // The main screen is built from the intent the permission screen sent, so any extras it
        // carries reach MainActivity.
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        val web = shadowOf(activity.findViewById<android.webkit.WebView>(R.id.main_web_view))
        // The URL is also the assertion message, so a failure shows what was loaded.
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith("https://www.app-host.example?lang="))
        assertTrue(web.getJavascriptInterface("heakthApp") is MainActivity.WebViewInterface)
    }

    @Test fun aLaterRunGoesStraightToMainWithTheNotificationsPushKey() {
        UserPreference.savePermissionPass(app, "Y")
        val intent = android.content.Intent(app, SplashActivity::class.java).putExtra("pushKey", "k1")
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper(2L, java.util.concurrent.TimeUnit.SECONDS)
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        // One more second of clock lets MainActivity's later page load run before lastLoadedUrl is
        // read.
        ShadowLooper.idleMainLooper(1L, java.util.concurrent.TimeUnit.SECONDS)
        val web = shadowOf(activity.findViewById<android.webkit.WebView>(R.id.main_web_view))
        // The pushKey "k1" ends up as the tdata parameter.
        assertEquals("https://www.app-host.example/flo/landingpage3.tunh?tdata=k1", web.lastLoadedUrl)
    }

    @Test fun tmsLoginCertifiesTheDeviceAndAnswersTheCallback() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val web = shadowOf(activity.findViewById<android.webkit.WebView>(R.id.main_web_view))
        val tms = web.getJavascriptInterface("heakthAppTMS") as MainActivity.TmsWebViewInterface
        // custId and the callback name go in as JSON; the answer comes back as
        // javascript:fnTmsApiResult('…') with a JSON object inside.
        tms.tmsLogin(JSONObject().put("custId", "u1").put("callback", "fnTmsApiResult").toString())
        ShadowLooper.idleMainLooper(2L, java.util.concurrent.TimeUnit.SECONDS)
        val url = web.lastLoadedUrl
        assertTrue(url, url.startsWith("javascript:fnTmsApiResult('"))
        // Cutting the URL after "('" and before the last "')" leaves that JSON, whose code for the
        // login is "000".
        assertEquals("000", JSONObject(url.substringAfter("('").substringBeforeLast("')")).getString("code"))
        tms.tmsLogOut(JSONObject().put("callback", "cb").toString())
        ShadowLooper.idleMainLooper(2L, java.util.concurrent.TimeUnit.SECONDS)
        tms.tmsLogOut(JSONObject().put("callback", "cb").toString())
        ShadowLooper.idleMainLooper(2L, java.util.concurrent.TimeUnit.SECONDS)
        // Only the second logout's answer is checked: a repeated logout answers code "200".
        assertEquals("200", JSONObject(web.lastLoadedUrl.substringAfter("('").substringBeforeLast("')")).getString("code"))
    }
}
