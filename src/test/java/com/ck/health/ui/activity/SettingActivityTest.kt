/*
 * Drives the settings screen against a local stub server: the activity loads its terms list from
 * the server, and each toggle click must both change the agreement the server stores and redraw
 * the toggle. Setup starts the server and fills the global app-info JSON before any activity is
 * built. Teardown stops the server and empties that global, so later tests do not inherit it.
 */
package com.ck.health.ui.activity

import android.view.View
import android.widget.LinearLayout
import com.ck.health.AppConstants
import com.ck.health.R
import com.ck.health.waitFor
import com.ck.health.stubs.CkHealthServer
import com.ck.health.ui.activity.setting.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private lateinit var server: CkHealthServer

    @Before fun setUp() {
        server = CkHealthServer(mapOf("android" to "2.1.0")).start()
        AppConstants.APP_INFO_JSON = """{"userId":"u1","lang":"ko"}"""
    }

    @After fun tearDown() {
        server.stop()
        AppConstants.APP_INFO_JSON = ""
    }

    /**
     * Reads the agreement flag the stub server holds for a term code; getValue throws if the
     * server has no entry for that code.
     */
    private fun agreed(code: String) = server.terms.getValue(code).get("agreYn").asString
    /**
     * A toggle counts as on only when its background was inflated from the toggleon drawable, so
     * any other background reads as off.
     */
    private fun isOn(v: View) = shadowOf(v.background).createdFromResId == R.drawable.toggleon

    @Test fun consentListIsShownAndEachToggleIsSavedOnTheServer() {
        // a term name with a percent sign is shown as text in the saved message
        server.terms.getValue("STP006").addProperty("stplatName", "10% 할인 알림")
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val list = activity.findViewById<LinearLayout>(R.id.layout_setting_new)!!
        // Waits until there is one row per server term, because the list fills only after the
        // network reply arrives.
        waitFor("terms list") { list.childCount == server.terms.size }
        // Toggles are keyed by their tooltip text, which this test relies on to carry the term
        // code.
        val toggles = (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.stplat_yn_toggle)!! }
            .associateBy { it.tooltipText.toString() }
        val all = activity.findViewById<View>(R.id.setting_marketing_purposes_on_btn_new)!!

        toggles.getValue("STP006").performClick()
        // Both conditions are checked, so the test fails if the UI flips without the server
        // saving, or if the server saves without the UI flipping.
        waitFor("STP006 saved") { agreed("STP006") == "Y" && isOn(toggles.getValue("STP006")) }
        assertFalse(activity.isFinishing)
        for (code in listOf("STP007", "STP013", "STP018", "STP019")) {
            toggles.getValue(code).performClick()
            waitFor("$code saved") { agreed(code) == "Y" && isOn(toggles.getValue(code)) }
        }
        // all four marketing terms agreed (a non-marketing one too): the all toggle turns on
        assertTrue(isOn(all))

        // Withdrawing a single marketing term must be enough to turn the all toggle back off.
        toggles.getValue("STP013").performClick()
        waitFor("STP013 withdrawn") { agreed("STP013") == "N" && !isOn(toggles.getValue("STP013")) }
        assertEquals(false, isOn(all))
    }
}
