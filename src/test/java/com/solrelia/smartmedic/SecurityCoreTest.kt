package com.solrelia.smartmedic

import android.os.Looper
import com.ixvivia.appiron.android.AppIron
import com.ixvivia.appiron.android.AppIronException
import com.solrelia.smartmedic.core.SmartMedicJni
import java.io.File
import java.security.InvalidParameterException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecurityCoreTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test fun engineDoesNotStartWithoutItsFiles() {
        SmartMedic.init(ctx)
        try {
            SmartMedic.initialize(ctx)
            fail("the engine started with no engine files")
        } catch (expected: Exception) {
        }
        assertFalse(SmartMedicJni.loaded)
        assertFalse(SmartMedic.getInitialized())
    }

    @Test fun databaseCheckRefusesMissingEngineData() {
        assertTrue(SmartMedic.verifyDb(ctx, false))
        assertFalse(SmartMedic.verifyDb(ctx, true))
        assertNotNull(SmartMedic.getLastError())
    }

    @Test fun integrityServerRefusesTheApp() {
        var error: Throwable? = null
        Thread {
            try {
                AppIron.getInstance(ctx).authenticateApp("https://www.app-host.example/appiron-inspect/authCheck.call", 30)
            } catch (e: Throwable) {
                error = e
            }
        }.apply { start(); join() }
        assertEquals(9001, (error as AppIronException).errorCode)
        assertTrue(Looper.myLooper() == Looper.getMainLooper())
        try {
            AppIron.getInstance(ctx).authenticateApp("key", 30)
            fail("authenticated on the main thread")
        } catch (expected: RuntimeException) {
        }
        var badTimeout: Throwable? = null
        Thread {
            try {
                AppIron.getInstance(ctx).authenticateApp("key", 30 * 1000)
            } catch (e: Throwable) {
                badTimeout = e
            }
        }.apply { start(); join() }
        assertTrue(badTimeout is InvalidParameterException)
    }

    @Test fun unzipCreatesFolderEntriesAndKeepsGoing() {
        val zip = File(ctx.cacheDir, "engine.zip")
        ZipOutputStream(zip.outputStream()).use { out ->
            out.putNextEntry(ZipEntry("data/"))
            out.closeEntry()
            out.putNextEntry(ZipEntry("data/pattern.db"))
            out.write("pattern".toByteArray())
            out.closeEntry()
        }
        val target = File(ctx.cacheDir, "engine")
        CompressionUtil.unzip(zip.absolutePath, target.absolutePath)
        assertEquals("pattern", File(target, "data/pattern.db").readText())
    }
}
