/*
 * Robolectric tests of the scanning kit running without its native engine. Every screen is
 * expected to stop with Resources.NotFoundException while it is being built, and both the scan
 * manager and the file scan are expected to fail. The rooting, emulator and remote-control checks
 * in CommonUtil are driven two ways: install adds packages to the shadow package manager, and
 * ReflectionHelpers overwrites Build's static fields.
 */
package com.WellaVik.mVaccine

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScan
import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity
import com.WellaVik.mVaccine.b2b2c.activity.ScanActivity
import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil
import com.WellaVik.mVaccine.config.ScanConfigBuilder
import com.WellaVik.mVaccine.scan.FileScanEngine
import com.WellaVik.mVaccine.scan.ScanManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SecurityScanTest {
    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * Registers a package with the shadow package manager, with an ApplicationInfo that carries
     * the same name, so CommonUtil's package checks find it installed.
     */
    private fun install(packageName: String) {
        val info = PackageInfo()
        info.packageName = packageName
        info.applicationInfo = ApplicationInfo().also { it.packageName = packageName }
        shadowOf(ctx.packageManager).installPackage(info)
    }

    /**
     * The kit's screens read their layout or label under hidden resource names, so each ends in
     * onCreate; BackgroundScanActivity gets MainActivity.startVaccine's options.
     */
    @Test fun screensEndAtTheirHiddenResources() {
        val vaccine = Intent(ctx, BackgroundScanActivity::class.java)
            .putExtra("scan_rooting", true).putExtra("scan_package", true).putExtra("show_scan_ui", true)
        val screens = listOf(vaccine, Intent(ctx, ScanActivity::class.java), Intent(ctx, UiScanActivity::class.java),
            Intent(ctx, BackgroundScan::class.java))
        for (intent in screens) {
            try {
                // The activity class comes from the intent's component, so one loop builds all
                // four screens; setup runs the whole start-up, which is where the resource lookup
                // throws.
                Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
                // Reached only when setup finishes; fail throws an AssertionError, which the
                // NotFoundException catch does not take, so the test fails.
                fail(intent.component!!.className + " found a resource under an empty name")
            } catch (expected: Resources.NotFoundException) {
            }
        }
    }

    /** The scan BackgroundScanActivity starts: without the engine's library it reports 101 (result 1401). */
    @Test fun scanWithoutTheEngineReportsNotLoaded() {
        val messages = ArrayList<Int>()
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                messages.add(msg.what)
            }
        }
        // The handler runs on the main looper, so the 101 messages are only queued here and reach
        // the list once the looper is idled below.
        val manager = ScanManager(ctx, ScanConfigBuilder().build(), handler)
        assertFalse(manager.scanNow())
        assertFalse(manager.scanApps(false))
        shadowOf(Looper.getMainLooper()).idle()
        // One 101 per call, in call order.
        assertEquals(listOf(101, 101), messages)
    }

    @Test fun rootingCheck() {
        assertEquals("0", CommonUtil.checkRooting(ctx, true))
        install("com.topjohnwu.magisk")
        // The installed package alone turns "0" into "2".
        assertEquals("2", CommonUtil.checkRooting(ctx, true))
        // ReflectionHelpers replaces the final static field; the finally puts "release-keys" back
        // even when the assertion fails.
        ReflectionHelpers.setStaticField(Build::class.java, "TAGS", "release-keys,test-keys")
        try {
            // With test-keys in the tags and the package still installed the answer is "1", so the
            // tag result wins over the package result.
            assertEquals("1", CommonUtil.checkRooting(ctx, true))
        } finally {
            ReflectionHelpers.setStaticField(Build::class.java, "TAGS", "release-keys")
        }
    }

    @Test fun emulatorCheck() {
        ReflectionHelpers.setStaticField(Build::class.java, "FINGERPRINT", "generic/sdk_gphone64/emu64:14/UE1A/1:user/release-keys")
        assertTrue(CommonUtil.isEmulator(ctx))
        // A device-style fingerprint, with model, hardware and product also set to device values,
        // so no field keeps the test runtime's default when the false answer is checked.
        ReflectionHelpers.setStaticField(Build::class.java, "FINGERPRINT", "samsung/a54/a54:14/UP1A/1:user/release-keys")
        ReflectionHelpers.setStaticField(Build::class.java, "MODEL", "SM-A546")
        ReflectionHelpers.setStaticField(Build::class.java, "HARDWARE", "s5e8835")
        ReflectionHelpers.setStaticField(Build::class.java, "PRODUCT", "a54xnsxx")
        assertFalse(CommonUtil.isEmulator(ctx))
    }

    @Test fun remoteControlCheck() {
        assertFalse(CommonUtil.ckRmControl(ctx, true))
        install("com.anydesk.anydeskandroid")
        // The second argument gates the check: with false the installed package is not reported,
        // with true it is.
        assertFalse(CommonUtil.ckRmControl(ctx, false))
        assertTrue(CommonUtil.ckRmControl(ctx, true))
        // checkRm returns the matching package names, here exactly the one installed.
        assertEquals(setOf("com.anydesk.anydeskandroid"), CommonUtil.checkRm(ctx, true))
    }

    /** A file scan without the engine's library fails rather than reporting the file clean (3000). */
    @Test fun fileScanWithoutTheEngineFails() {
        // A real file under filesDir, so the failure comes from the missing engine rather than
        // from a missing path.
        val file = File(ctx.filesDir, "download").apply { writeText("data") }
        assertThrows(Exception::class.java) { FileScanEngine(ctx).scanSingleFile(file.absolutePath) }
    }
}
