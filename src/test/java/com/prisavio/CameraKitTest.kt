package com.prisavio

import android.content.Context
import android.hardware.SensorManager
import android.hardware.camera2.CameraManager
import com.prisavio.dm_camera.camera.ActiveCamera
import com.prisavio.dm_camera.data.CameraOption
import com.prisavio.dm_data.data.healthcare.BPStatusDeterminer
import com.prisavio.dm_data.data.healthcare.HRStatusDeterminer
import com.prisavio.dm_data.data.healthcare.SPO2StatusDeterminer
import com.prisavio.dm_data.data.healthcare.Status
import com.prisavio.dm_data.processing_image.BioSignalExtractor
import com.prisavio.dm_data.struct.DataRGB
import com.prisavio.dm_data.utils.DmException
import com.prisavio.dm_data.utils.ErrorType
import com.prisavio.dm_data.utils.MeasureType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CameraKitTest {
    private val ctx = RuntimeEnvironment.getApplication()

    /** No access key or password is issued, so the camera refuses to start with either or none. */
    @Test fun accessCheckRefuses() {
        val sensors = ctx.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val cameras = ctx.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        for (option in listOf(
            CameraOption(sensors, cameras, MeasureType.MEASURE_TYPE_FACE),
            CameraOption(sensors, cameras, MeasureType.MEASURE_TYPE_FACE, accessKey = "key"),
            CameraOption(sensors, cameras, MeasureType.MEASURE_TYPE_FACE, password = "secret")
        )) {
            try {
                ActiveCamera.getInstance(option)
                fail("the camera started without a valid access key")
            } catch (expected: DmException) {
                assertEquals(ErrorType.ERROR_106, expected.errorType)
            }
        }
    }

    /** The page's camera measurement: the bridge opens the screen, which shows the access check's refusal. */
    @Test fun measurementScreenFromTheBridgeShowsTheRefusal() {
        val main = org.robolectric.Robolectric.buildActivity(com.ck.health.ui.activity.main.MainActivity::class.java).setup().get()
        val web = org.robolectric.Shadows.shadowOf(main.findViewById<android.webkit.WebView>(com.ck.health.R.id.main_web_view)!!)
        val bridge = web.getJavascriptInterface("heakthApp") as com.ck.health.ui.activity.main.MainActivity.WebViewInterface
        bridge.openPrisaVio("""{"method":"start","callback":"cb","userInfo":{"gender":"F","age":41,"weight":58,"height":163}}""")
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        var next = org.robolectric.Shadows.shadowOf(ctx).nextStartedActivity
        while (next != null && next.component?.className != com.ck.health.ktx.ui.activity.PrisavioMainActivity::class.java.name) next = org.robolectric.Shadows.shadowOf(ctx).nextStartedActivity
        assertEquals("FACE", next!!.getStringExtra("MEASURE_TYPE"))

        val screen = org.robolectric.Robolectric.buildActivity(com.ck.health.ktx.ui.activity.PrisavioMainActivity::class.java, next).setup().get()
        assertEquals(null, screen.activeCamera)
        assertEquals(android.view.View.VISIBLE, screen.findViewById<android.view.View>(com.ck.health.R.id.warningLayout)!!.visibility)
        assertEquals(ErrorType.ERROR_106.message, screen.findViewById<android.widget.TextView>(com.ck.health.R.id.warningMessage)!!.text.toString())
        assertEquals(android.view.View.GONE, screen.findViewById<android.view.View>(com.ck.health.R.id.play_button_body)!!.visibility)
    }

    /**
     * Behind the check: camera frames (NV21 from 8-bit colour; a face box whose colour follows a
     * steady pulse, a chest below it brightening and darkening 15 times a minute) through the face
     * and chest crops, CHROM and the respiration signal to the values that the screen shows.
     */
    @Test fun cameraFramesGiveTheMeasurement() {
        nu.pattern.OpenCV.loadLocally()   // the served OpenCV's natives, which libdm_data links
        val acq = com.prisavio.dm_data.processing_camera.ProcessingImgFaceAcq.getInstance()
        acq.start(1, 0)
        val extractor = com.prisavio.dm_data.processing_image.PulseSignalExtractor.getInstance()
        extractor.check = true
        extractor.start(0)
        val chest = com.prisavio.dm_data.processing_image.RespSignalExtractor.getInstance()
        chest.check = true
        chest.start(0)
        // the face the detector (a stand-in here) would report for each frame
        val faceCtor = com.google.mlkit.vision.face.Face::class.java.getDeclaredConstructor(android.graphics.Rect::class.java, List::class.java).apply { isAccessible = true }
        val face = com.prisavio.dm_data.struct.FaceStruct(faceCtor.newInstance(android.graphics.Rect(16, 12, 48, 36), emptyList<Any>()))
        val (w, h) = 64 to 96
        val rgb = org.opencv.core.Mat(h, w, org.opencv.core.CvType.CV_8UC3)
        val i420 = org.opencv.core.Mat()
        var n = 0
        fun record(bpm: Double, skin: (Double) -> org.opencv.core.Scalar): BioSignalExtractor {
            val bio = BioSignalExtractor(30, 3)   // a fresh recording (the shared one stays complete once done)
            while (!bio.completeFlow.value) {
                val t = n / 30.0
                val ts = 1_000_000_000L + (t * 1_000_000).toLong()
                rgb.setTo(org.opencv.core.Scalar(40.0, 40.0, 40.0))
                rgb.submat(12, 36, 16, 48).setTo(skin(Math.sin(2 * Math.PI * bpm / 60 * t)))
                rgb.submat(40, 90, 4, 60).setTo(org.opencv.core.Scalar.all(120 + 30 * Math.sin(2 * Math.PI * 0.25 * t)))
                org.opencv.imgproc.Imgproc.cvtColor(rgb, i420, org.opencv.imgproc.Imgproc.COLOR_RGB2YUV_I420)
                val yuv = ByteArray(w * h * 3 / 2).also { i420.get(0, 0, it) }
                val nv21 = yuv.copyOf()   // Y, then V and U interleaved
                val quarter = w * h / 4
                for (k in 0 until quarter) { nv21[w * h + 2 * k] = yuv[w * h + quarter + k]; nv21[w * h + 2 * k + 1] = yuv[w * h + k] }
                acq.setSubFaceCoordinate(true, face)
                com.prisavio.dm_data.utils.BufferCam.camImgQue!!.offer(com.prisavio.dm_data.data.ImgStruct(nv21, w, h, ts, true))
                val deadline = System.currentTimeMillis() + 2000
                while (extractor.pulseSignalFlow.value.time != ts) {
                    check(System.currentTimeMillis() < deadline) { "frame $n was not processed" }
                    Thread.sleep(1)
                }
                bio.stackPulseSignal(extractor.pulseSignalFlow.value)
                // the chest loop drops what queues up while it works, so some chest frames are skipped
                while (chest.respSignalFlow.value.time != ts && System.currentTimeMillis() < deadline - 1900) Thread.sleep(1)
                if (chest.respSignalFlow.value.time == ts) bio.stackRespiSignal(chest.respSignalFlow.value)
                n++
            }
            return bio
        }
        val bio = record(72.0) { org.opencv.core.Scalar(180.0, 120 + 6 * it, 100.0) }
        // a weak pulse in all three channels: rounding to 8 bits leaves each crest bumpy
        val slow = record(58.0) { org.opencv.core.Scalar(150 + 2 * it, 110 + 2 * it, 95 + it) }
        acq.cancel()
        extractor.cancel()
        chest.cancel()
        // what ActiveCamera.getBioSignalExtractorData does with them for a face measurement
        val rr = bio.getRRInterval(bio.pulseSigs)
        val surrogate = bio.getRRIntervalSurogate(rr)
        val psi = bio.physicalStressIndex(surrogate)
        val msi = bio.mentalStressIndex(1, 41, psi, bio.triangulerIndex(surrogate))
        assertEquals(72.0, bio.meanHR(rr), 2.0)
        assertEquals(15.0, bio.getRespRatoryRate(bio.respiSigs).toDouble(), 1.0)
        assertTrue(psi > 0 && msi in 0.0..100.0)
        val bp = bio.getBloodPressureActural(rr, 1, 41, 58, 163)
        assertTrue(bp[0] > bp[1] && bp[1] > 0)
        assertEquals(true, bio.arrhythmia(rr))   // true: a regular rhythm
        val slowRR = slow.getRRInterval(slow.pulseSigs)
        assertEquals(58.0, slow.meanHR(slowRR), 3.0)
        assertEquals(true, slow.arrhythmia(slowRR))
    }

    /** Behind the check: queued pulse samples (30 fps, 72 bpm) through the recording window to heart rate and HRV. */
    @Test fun pulseSignalGivesHeartRateAndVariability() {
        val bio = BioSignalExtractor(30, 3)   // a fresh recording (the shared one stays complete once done)
        val start = 1_000_000_000L
        var n = 0
        while (!bio.completeFlow.value) {
            val t = n / 30.0
            val pulse = Math.sin(2 * Math.PI * 1.2 * t) + 0.3 * Math.sin(4 * Math.PI * 1.2 * t)
            bio.stackPulseSignal(com.prisavio.dm_data.data.Signal(pulse.toFloat(), start + (t * 1_000_000).toLong(), true))
            n++
        }
        assertEquals(33.0, n / 30.0, 0.15)                  // 3 s ready, then 30 s recorded
        val rr = bio.getRRInterval(bio.pulseSigs)
        assertEquals(72.0, bio.meanHR(rr), 1.0)
        assertEquals(72.0, bio.getHeartRate(bio.pulseSigs), 1.0)
        assertEquals(833.3, bio.meanRR(rr), 10.0)
        assertTrue(bio.SDNN(rr) < 20 && bio.RMSSD(rr) < 40)   // a steady rhythm, only frame jitter

        // the chest rising and falling 15 times a minute, with drift
        val breathing = ArrayList((0 until 30 * 30).map { i ->
            val t = i / 30.0
            com.prisavio.dm_data.data.Signal((Math.sin(2 * Math.PI * 0.25 * t) + 0.02 * t).toFloat(), start + (t * 1_000_000).toLong(), true)
        })
        assertEquals(15.0, bio.getRespRatoryRate(breathing).toDouble(), 1.0)
    }

    /** SpO2 from the red and blue channels' AC/DC ratio, and the arrhythmia band of +-30 % around the mean RR. */
    @Test fun spo2AndArrhythmiaRules() {
        val extractor = BioSignalExtractor.getInstance(30, 3)
        val frames = ArrayList((0 until 300).map {
            val wave = Math.sin(2 * Math.PI * it / 30.0)
            DataRGB(sigR = 100 + 2 * wave, sigB = 50 + wave)
        })
        assertEquals(95, extractor.getSPO2Value(frames, 70.0))
        assertEquals(-1, extractor.getSPO2Value(frames, 220.0))
        assertEquals(true, extractor.arrhythmia(doubleArrayOf(800.0, 820.0, 790.0, 810.0)))
        assertEquals(false, extractor.arrhythmia(doubleArrayOf(800.0, 820.0, 500.0, 810.0)))
    }

    @Test fun statusDeterminers() {
        val hr = HRStatusDeterminer()
        assertEquals(Status.BELOW_NORMAL, hr.determine(59.9))
        assertEquals(Status.NORMAL, hr.determine(60.0))
        assertEquals(Status.ABOVE_NORMAL, hr.determine(100.0))
        val spo2 = SPO2StatusDeterminer()
        assertEquals(Status.BELOW_NORMAL, spo2.determine(95.9))
        assertEquals(Status.NORMAL, spo2.determine(100.0))
        assertEquals(Status.NORMAL, BPStatusDeterminer().determine(listOf(120, 80)))
        try {
            BPStatusDeterminer().determine(listOf(120))
            fail("a blood pressure without its diastolic value was judged")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
