/*
 * Exercises the voice scoring kit under Robolectric against a local metering server that refuses
 * the client. Two tests go through the kit's public entry points and expect its access check to
 * refuse scoring. In one of them the web page's voice check receives an error score through the
 * JavaScript bridge. The other tests call the inference engine, the aggregate scorer and the WAV
 * writer directly, using synthetic speech from speech(), to check short takes, a full scoring run,
 * feature clamping and the WAV header. Tests that initialise the kit clear its initialized flag
 * first, so each init starts from an uninitialised kit.
 */
package com.galmeto.edge

import com.ck.health.stubs.MeteringServer
import com.galmeto.common.HealthCheckType
import com.galmeto.edge.inference.InferenceCallback
import com.galmeto.edge.inference.InferenceEngine
import com.galmeto.edge.init.SondeEdgeSdk
import com.galmeto.edge.ml.MFAggregateScore
import com.galmeto.edge.ml.model.Gender
import com.galmeto.edge.ml.model.MetaData
import com.galmeto.edge.ml.model.Score
import com.galmeto.edge.model.M3Result
import com.galmeto.edge.model.ScoreData
import com.galmeto.edge.model.ScoreDataMapper
import com.galmeto.edge.ml.model.VFFinalScore
import com.galmeto.edge.recorder.utils.pcmToWave
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class VoiceKitTest {
    companion object {
        /** One refusing server for the class: the kit keeps its first client (and address). */
        private lateinit var server: MeteringServer

        @JvmStatic @BeforeClass fun startServer() {
            server = MeteringServer().start()
        }

        @JvmStatic @AfterClass fun stopServer() = server.stop()
    }

    /**
     * Initialised per test instance, so it reads the application Robolectric set up for that test.
     */
    private val ctx = RuntimeEnvironment.getApplication()

    /** Online, so that the kit asks the (refusing) metering server. */
    private fun goOnline() {
        val connectivity = ctx.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Gives the active network the internet capability, so the kit's connectivity check sees
        // the device as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
    }

    /** The metering server refuses the client, so the kit's access check refuses the scoring. */
    @Test fun scoringIsRefusedWhenTheMeteringServerRefuses() {
        goOnline()
        run {
            var initError: Exception? = null
            // Keeps the request count from before init, so the check below counts only this init's
            // token request.
            val asked = server.tokenRequests.get()
            com.galmeto.edge.utils.Constants.isSdkInitialized = false
            SondeEdgeSdk.init(ctx, "client", "secret", object : SondeEdgeSdk.SondeInitCallback {
                override fun onSuccess() {}
                override fun onError(error: Exception) { initError = error }
            })
            assertEquals(null, initError)
            assertTrue(File(ctx.filesDir, "sp/fe/manifest.yaml").exists())
            // Polls for up to 10 s of real time for the count to change, because the token request
            // runs off the test thread.
            val deadline = System.currentTimeMillis() + 10_000
            while (server.tokenRequests.get() == asked && System.currentTimeMillis() < deadline) Thread.sleep(50)
            // The extra half second gives a second request time to arrive, so the equality below
            // also rules out a repeated request.
            Thread.sleep(500)
            assertEquals(asked + 1, server.tokenRequests.get())

            SondeEdgeSdk.createInferenceEngine(ctx, MetaData(Gender.FEMALE, 1990))
            var refusal: Throwable? = null
            // Each callback result is checked right after its call returns, so the refusal must be
            // delivered before the call returns.
            SondeEdgeSdk.inferScore("voice.wav", HealthCheckType.MENTAL_FITNESS, object : InferenceCallback {
                override fun onScore(score: Score) {}
                override fun onError(throwable: Throwable) { refusal = throwable }
            })
            assertTrue(refusal is SecurityException)
            refusal = null
            SondeEdgeSdk.createUserTemplate("voice.wav", object : com.galmeto.edge.inference.UserTemplateCallback {
                override fun onSuccess(isTemplateEnrolled: Boolean) {}
                override fun onFailure(throwable: Throwable) { refusal = throwable }
            })
            assertTrue(refusal is SecurityException)
            // getM3Questionnaire returns its result directly, and it must be a Failure wrapping
            // the same kind of refusal.
            assertTrue((SondeEdgeSdk.getM3Questionnaire(ctx) as M3Result.Failure).exception is SecurityException)
        }
    }

    /** The page's voice check: bridge, countdown, a 30 s recording, the (refused) score back to the page. */
    @Test fun voiceCheckFromTheBridgeAnswersThePage() {
        goOnline()
        shadowOf(ctx).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        // MainActivity is set up fully, so its WebView and its named JavaScript interface exist.
        val main = org.robolectric.Robolectric.buildActivity(com.ck.health.ui.activity.main.MainActivity::class.java).setup().get()
        val web = shadowOf(main.findViewById<android.webkit.WebView>(com.ck.health.R.id.main_web_view)!!)
        // The interface is registered under the name heakthApp; the cast lets the test call its
        // methods without running any page script.
        val bridge = web.getJavascriptInterface("heakthApp") as com.ck.health.ui.activity.main.MainActivity.WebViewInterface
        // The JSON asks for a start with a gender, a birth year and one text to read, and names
        // fnSonde as the page function to call back.
        bridge.openSonde("""{"method":"start","gender":1,"birthYear":"1985","textlist":["Read this aloud."],"callback":"fnSonde"}""")
        // Two seconds of main-looper time let the posted work start the voice check screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        var next = shadowOf(ctx).nextStartedActivity
        // Other activities may have been started first, so started intents are drained until the
        // SondeActivity one is found or none are left.
        while (next != null && next.component?.className != com.ck.health.ui.activity.sonde.SondeActivity::class.java.name) next = shadowOf(ctx).nextStartedActivity
        assertEquals("1985", next!!.getStringExtra("birthYear"))

        com.galmeto.edge.utils.Constants.isSdkInitialized = false
        // The captured intent is used unchanged, so the screen gets the same extras the bridge
        // sent.
        val sonde = org.robolectric.Robolectric.buildActivity(com.ck.health.ui.activity.sonde.SondeActivity::class.java, next).setup().get()
        val deadline = System.currentTimeMillis() + 30_000
        // Each pass advances the main looper by 500 ms of clock time and sleeps 20 ms so
        // background threads can progress; 30 s of real time bounds the loop.
        while (!sonde.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            Thread.sleep(20)
        }
        assertTrue(sonde.isFinishing)
        // A last idle runs whatever the finishing screen posted, including the call back to the
        // page.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // the metering server refuses the client, so the page gets the error score
        assertEquals("javascript:fnSonde('{\"score\":-999}')", web.lastLoadedUrl)
    }

    /** A take of syllables (two harmonics on a wandering pitch) and pauses, as a 16 kHz WAV. */
    private fun speech(name: String, seconds: Int, voiced: Double = 0.25): File {
        // Builds 16-bit mono audio at 16000 samples per second. Each 0.4 s cycle is voiced for its
        // first `voiced` seconds, so the default 0.25 gives 62.5 % voicing and 0.35 gives 87.5 %.
        val rate = 16000
        val pcm = java.io.ByteArrayOutputStream()
        for (n in 0 until rate * seconds) {
            val t = n.toDouble() / rate
            val syllable = (t % 0.4) < voiced
            // Pitch drifts around 140 Hz by up to 20 Hz over a 0.3 Hz cycle; for example, it
            // reaches 160 Hz at t ≈ 0.83 s.
            val f0 = 140 + 20 * Math.sin(2 * Math.PI * 0.3 * t)
            // The amplitude varies between 0.2 and 0.4 at 2 Hz and multiplies a fundamental plus a
            // half-strength second harmonic, so v peaks at 0.4 × 1.5 = 0.6.
            val v = if (syllable) (0.3 + 0.1 * Math.sin(2 * Math.PI * 2 * t)) * (Math.sin(2 * Math.PI * f0 * t) + 0.5 * Math.sin(4 * Math.PI * f0 * t)) else 0.0
            // Scaling by 16000 keeps samples within ±9600, well inside the 16-bit range.
            val sample = (v * 16000).toInt()
            // Writes the low byte first (little-endian); masking keeps two's-complement bytes for
            // negative samples, so −1 becomes 0xff, 0xff.
            pcm.write(sample and 0xff); pcm.write((sample shr 8) and 0xff)
        }
        val raw = File(ctx.filesDir, "$name.pcm").apply { writeBytes(pcm.toByteArray()) }
        val wav = File(ctx.filesDir, "$name.wav")
        pcmToWave(FileOutputStream(wav), FileInputStream(raw), raw.length(), 1, rate.toLong(), 2)
        return wav
    }

    private fun infer(wav: File, type: HealthCheckType): Pair<Score?, Throwable?> {
        var result: Score? = null
        var error: Throwable? = null
        // Calls InferenceEngine directly rather than SondeEdgeSdk, building a fresh engine with
        // fixed metadata on each call.
        InferenceEngine.createInferenceEngine(ctx, MetaData(Gender.MALE, 1980)).inferScore(wav.path, type, object : InferenceCallback {
            override fun onScore(score: Score) { result = score }
            override fun onError(throwable: Throwable) { error = throwable }
        })
        val deadline = System.currentTimeMillis() + 20_000
        // Loops until either callback fires or 20 s of real time pass, idling the main looper each
        // time in case the result is posted there.
        while (result == null && error == null && System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // Both values stay null if neither callback came in time; the callers' assertions then
        // fail and print the pair.
        return result to error
    }

    /**
     * The respiratory check first asks the audio check (the libelck stand-in) for enough clear speech, then scores it;
     * the mental-fitness check refuses a take with under a second of speech through the kit's own error.
     */
    @Test fun checksRefuseATooShortTake() {
        com.galmeto.edge.utils.Constants.isSdkInitialized = false
        SondeEdgeSdk.init(ctx, "client", "secret", null)
        // A 3 s take has 7.5 cycles: 7 × 0.25 s plus 0.2 s of the last half cycle gives 1.95 s of
        // voicing, which the audio check must refuse with ElckFailedException.
        val short = infer(speech("short", 3), HealthCheckType.RESPIRATORY_SYMPTOMS_RISK)
        assertTrue(short.toString(), short.second is com.galmeto.edge.elck.ElckFailedException)
        // a long enough take passes the audio check and gets the (placeholder) model's score; another voice another score
        val long = infer(speech("long", 18), HealthCheckType.RESPIRATORY_SYMPTOMS_RISK)
        // This take differs only in voicing, 0.35 s per cycle, and must get a different score,
        // also within 0..100.
        val other = infer(speech("other", 18, 0.35), HealthCheckType.RESPIRATORY_SYMPTOMS_RISK)
        assertTrue(long.toString(), long.first!!.rawValue in 0f..100f && other.first!!.rawValue in 0f..100f)
        assertTrue(long.first!!.rawValue != other.first!!.rawValue)

        // One second has 2.5 cycles: 0.25 + 0.25 + 0.2 = 0.7 s of voicing, under a second, so the
        // mental-fitness path must refuse it with its feature-extraction error.
        val quiet = infer(speech("quiet", 1), HealthCheckType.MENTAL_FITNESS).second
        assertTrue(quiet.toString(), quiet is com.galmeto.edge.spfe.exception.FeatureExtractionFailedException)
        assertTrue(quiet!!.message!!.startsWith("We did not detect sufficient speech"))
    }

    /** Behind the check: a recorded take goes through feature extraction (the libspfe stand-in) to the score. */
    @Test fun recordingIsScoredBehindTheCheck() {
        run {
            com.galmeto.edge.utils.Constants.isSdkInitialized = false
            SondeEdgeSdk.init(ctx, "client", "secret", null)
            // A 10 s take has 25 cycles × 0.25 s = 6.25 s of voicing.
            val wav = speech("speech", 10)

            val (result, error) = infer(wav, HealthCheckType.MENTAL_FITNESS)
            assertEquals(null, error)
            val score = result as VFFinalScore
            assertEquals(8, score.vfScores.size)
            assertTrue(score.rawScore in 25f..100f)
            // The WAV input is expected to be deleted once it has been scored.
            assertTrue(!wav.exists())
        }
    }

    /** Behind the check: the mental-fitness score from the acoustic features the extractor writes. */
    @Test fun aggregateScoreClampsAndNormalisesFeatures() {
        val csv = File(ctx.filesDir, "acoustics.csv")
        // Nine rows, one of them with an unknown code; the expected 8 feature scores show that
        // this row is left out.
        csv.writeText(
            "code,name,value\n" +
                "jitter,Smoothness,94\npitch_range,Liveliness,0.225\nshimmer,Control,85.5\n" +
                "energy_range,Energy Range,7.5\nvowel_space_area,Clarity,0.7\nphonation_duration,Crispness,250\n" +
                "speech_rate,Speech Rate,122.5\npause_duration,Pause Duration,0.55\nunknown,Other,5\n"
        )
        val middle = MFAggregateScore().getAggregateScore(csv.path)
        assertEquals(75f, middle.rawScore, 0.01f)
        assertEquals(8, middle.vfScores.size)

        // Three rows only: an over-range value, a nan and a zero; the other five features are
        // absent.
        csv.writeText("code,name,value\njitter,Smoothness,150\nshimmer,Control,nan\npause_duration,Pause Duration,0\n")
        val clamped = MFAggregateScore().getAggregateScore(csv.path)
        // Expected 100 × 2 / 8 + 25 = 50.
        assertEquals(100f * 2 / 8 + 25, clamped.rawScore, 0.01f)
        // Expected feature values in file order: 150 capped to 100, the nan row giving 78, and 0
        // giving 0.1.
        assertEquals(listOf(100f, 78f, 0.1f), clamped.vfScores.map { it.rawValue })

        // Mapping a mental-fitness VFFinalScore must give an MfScore whose finalScore equals the
        // raw score unchanged.
        val mapped = ScoreDataMapper.mapScoreDataFromScore(HealthCheckType.MENTAL_FITNESS, VFFinalScore(75.5f, emptyList()))
        assertEquals(75.5f, (mapped as ScoreData.MfScore).finalScore, 0f)
    }

    @Test fun recordedPcmBecomesWave() {
        // Eight data bytes with values 0 to 7, so the copy after the header can be checked byte
        // for byte.
        val pcm = File(ctx.filesDir, "take.pcm").apply { writeBytes(ByteArray(8) { it.toByte() }) }
        val wav = File(ctx.filesDir, "take.wav")
        pcmToWave(FileOutputStream(wav), FileInputStream(pcm), 8, 1, 44100, 2)
        val bytes = wav.readBytes()
        val header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(bytes, 0, 4))
        // The 44-byte standard header plus the 8 data bytes.
        assertEquals(52, bytes.size)
        // Offset 24 of the header holds the sample rate.
        assertEquals(44100, header.getInt(24))
        // Offset 28 holds the byte rate: 44100 × 1 channel × 2 bytes = 88200.
        assertEquals(88200, header.getInt(28))
        // Offset 40 holds the size of the data chunk, here the 8 PCM bytes.
        assertEquals(8, header.getInt(40))
        assertEquals(pcm.readBytes().toList(), bytes.drop(44))
    }
}
