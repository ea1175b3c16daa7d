/*
 * Robolectric tests for the security engine's start-up and lock handling, its database check, the
 * app-integrity call, archive extraction and the crypto kit's codecs and ciphers. Each test gets
 * its context from the Robolectric application and builds its own inputs. The engine tests share
 * state through SmartMedicJni's static jniLock and loaded flag. The integrity test depends on the
 * order of its calls: a worker thread first, then the main thread, then a worker thread with a bad
 * timeout.
 */
package com.solrelia.smartmedic

import android.os.Looper
import com.ck.health.waitFor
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
import org.junit.Assert.assertThrows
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
        // init runs first. initialize must then throw, and any Exception counts as the expected
        // refusal.
        SmartMedic.init(ctx)
        try {
            SmartMedic.initialize(ctx)
            fail("the engine started with no engine files")
        } catch (expected: Exception) {
        }
        // After the failed start, the native-library flag and the initialized flag both stay
        // false.
        assertFalse(SmartMedicJni.loaded)
        assertFalse(SmartMedic.getInitialized())
        // an interrupted wait for the engine's lock answers without the checks, and without unlocking
        Thread.currentThread().interrupt()
        // The test thread was interrupted just above. The call must return here without throwing,
        // and nothing else is asserted about it.
        SmartMedicJni.getInstance(ctx).checkRoot(ctx, false)
        // a cancel does not wait for the lock that a running check holds
        val checkEnds = java.util.concurrent.CountDownLatch(1)
        // This thread stands in for a running check. It holds jniLock until checkEnds is counted
        // down.
        val check = Thread { SmartMedicJni.jniLock.lock(); try { checkEnds.await() } finally { SmartMedicJni.jniLock.unlock() } }.apply { start() }
        // Polling until the lock is held makes sure cancelCheck starts only while the lock is
        // taken.
        waitFor("check running") { SmartMedicJni.jniLock.isLocked }
        // join gives up after 10 s. If cancelCheck blocked on the lock, its thread would still be
        // alive at the assertion below.
        val cancel = Thread { SmartMedicJni.getInstance(ctx).cancelCheck() }.apply { start(); join(10000) }
        // Releasing the holder lets check.join return.
        checkEnds.countDown()
        check.join()
        assertFalse(cancel.isAlive)
    }

    @Test fun databaseCheckRefusesMissingEngineData() {
        // The same database check passes with false and fails with true. The failure leaves a last
        // error behind.
        assertTrue(SmartMedic.verifyDb(ctx, false))
        assertFalse(SmartMedic.verifyDb(ctx, true))
        assertNotNull(SmartMedic.getLastError())
    }

    @Test fun integrityServerRefusesTheApp() {
        var error: Throwable? = null
        Thread {
            try {
                // This call runs off the main thread, because the main-thread call below is
                // refused with a RuntimeException.
                AppIron.getInstance(ctx).authenticateApp("https://www.app-host.example/appiron-inspect/authCheck.call", 30)
            } catch (e: Throwable) {
                error = e
            }
        }.apply { start(); join() }
        assertEquals(9001, (error as AppIronException).errorCode)
        // The main-thread refusal below depends on the test body running on the main looper.
        assertTrue(Looper.myLooper() == Looper.getMainLooper())
        try {
            AppIron.getInstance(ctx).authenticateApp("key", 30)
            fail("authenticated on the main thread")
        } catch (expected: RuntimeException) {
        }
        var badTimeout: Throwable? = null
        Thread {
            try {
                // 30 * 1000 = 30000 is rejected as a timeout. The same call with 30 gets past the
                // parameter check.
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
            // a sibling folder whose name starts with the target's
            out.putNextEntry(ZipEntry("../engine-old/pattern.db"))
            out.write("outside".toByteArray())
            out.closeEntry()
        }
        val target = File(ctx.cacheDir, "engine")
        // Extraction writes into cache/engine. The "../" entry must not create engine-old beside
        // it.
        CompressionUtil.unzip(zip.absolutePath, target.absolutePath)
        assertEquals("pattern", File(target, "data/pattern.db").readText())
        assertFalse(File(ctx.cacheDir, "engine-old/pattern.db").exists())
        // a missing archive is reported to the caller
        assertThrows(java.io.FileNotFoundException::class.java) { CompressionUtil.unzip(File(ctx.cacheDir, "none.zip").path, target.path) }
    }

    /** The crypto kit's DER integers, random blocks, password cipher, name blocks and dates. */
    @Test fun cryptoKitCodecsAndCiphers() {
        // DER INTEGER: tag 2, length 2, bytes 0x01 0x80, so 0x0180 = 384.
        assertEquals(384, com.dalleria.mvaccine.crypto.BerCodec().readInteger(byteArrayOf(2, 2, 1, 0x80.toByte()), 0).value)
        // 128 survives an encode and read round trip.
        com.dalleria.mvaccine.crypto.BerCodec().run { assertEquals(128, readInteger(encodeInteger(128), 0).value) }
        // a PKCS#1 block with its leading zero: 00 02, padding, 00, message
        assertEquals("hi", String(com.dalleria.mvaccine.crypto.RsaCipher().removePkcs1Padding(byteArrayOf(0, 2, 7, 7, 7, 7, 7, 7, 7, 7, 0, 'h'.code.toByte(), 'i'.code.toByte()))))
        // The two 20-byte halves of one 40-byte draw must differ.
        val random = com.dalleria.mvaccine.crypto.PseudoRandomGenerator().nextBytes(40)
        assertFalse(random.copyOfRange(0, 20).contentEquals(random.copyOfRange(20, 40)))
        val cipher = com.dalleria.mvaccine.crypto.PasswordCipher(ByteArray(16) { it.toByte() })
        val salt = "saltsalt".toByteArray()
        // decryptChecked takes only a DER sequence (first byte 0x30)
        val sealed = cipher.encryptBlocks("0 steps 1000".toByteArray(), salt, "pass".toByteArray(), 1024)
        assertEquals("0 steps 1000", String(cipher.decryptChecked(sealed, "pass".toByteArray(), salt, 1024)))
        // a name block: SEQUENCE { SET { SEQUENCE { PrintableString "KR" } } }
        val block = com.dalleria.mvaccine.crypto.TlvBlock(byteArrayOf(0x30, 8, 0x31, 6, 0x30, 4, 0x13, 2, 'K'.code.toByte(), 'R'.code.toByte()), 0)
        // The block's encoded bytes end with the PrintableString's content.
        assertTrue(String(block.encoded).endsWith("KR"))
        // 31 January, 15:00 UTC is 1 February in Korea
        assertEquals("202521", com.dalleria.mvaccine.crypto.VaccineInfo().normalizeDate("250131150000Z", ""))
    }
}
