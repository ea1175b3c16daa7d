package com.gardadex

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.SizeF
import androidx.camera.lifecycle.ProcessCameraProvider
import com.ck.health.stubs.RomAccessServer
import com.ck.health.waitFor
import com.gardadex.aos.api.data.dto.ErrorStatus
import com.gardadex.aos.base.data.ElbowMeasure
import com.gardadex.aos.base.data.HipJointMeasure
import com.gardadex.aos.base.data.ROMTestResultWrapper
import com.gardadex.aos.base.data.ResultWrapper
import com.gardadex.aos.base.data.StaticMeasure
import com.gardadex.aos.base.data.StaticTestResultWrapper
import com.gardadex.aos.base.data.UserInfo
import com.gardadex.aos.base.data.elbowMeasureToString
import com.gardadex.aos.base.data.hipJointMeasureString
import com.gardadex.aos.base.data.staticMeasureToStringByName
import com.gardadex.aos.base.enterEverExROMSDK
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.entity.warnable.BodyPart
import com.gardadex.aos.everexromkit.source.data.lina.rightElbowBent
import com.gardadex.aos.everexromkit.source.data.lina.trunkBentBackwardFromRight
import com.gardadex.aos.everexromkit.source.data.romtest.frontReadySection
import com.gardadex.aos.everexromkit.source.data.romtest.rightBodyFacingDeviceReadySection
import com.gardadex.aos.everexromkit.source.data.salus.leftAvg
import com.gardadex.aos.everexromkit.source.data.salus.rightAvg
import com.gardadex.aos.everexromkit.source.data.statictest.AVGAngleRecordDTO
import com.gardadex.aos.everexromkit.source.data.statictest.MidAngleRecordDTO
import com.gardadex.aos.everexromkit.source.view.rompose.ROMTestActivity
import com.gardadex.aos.everexromkit.source.view.staticpose.StaticTestActivity
import com.gardadex.aos.poseestimator.entity.KeyPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.tensorflow.lite.ShadowNativeInterpreterWrapper
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.cos
import kotlin.math.sin

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class RomKitTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The README's example: access, the test screen on camera frames of a right arm bending to 120°, the result back through the callback and onto the server. */
    @Test fun exampleMeasuresTheElbow() {
        val server = server()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(250, 0) }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val context = Robolectric.buildActivity(Activity::class.java).setup().get()
        var results: List<ResultWrapper>? = null
        var error: ErrorStatus? = null

        enterEverExROMSDK(context, listOf(ElbowMeasure.RIGHT_ELBOW_BENT), UserInfo(UUID.randomUUID())) { measured, failure ->
            results = measured
            error = failure
        }
        waitFor("access") { shadowOf(context).peekNextStartedActivity() != null }
        // the results come back only from this app
        val receiver = shadowOf(app).registeredReceivers.single { it.intentFilter.hasAction("ROM_RESULT") }
        assertTrue(receiver.flags and android.content.Context.RECEIVER_NOT_EXPORTED != 0)
        val id = server.idFor(elbowMeasureToString(ElbowMeasure.RIGHT_ELBOW_BENT))
        val start = System.currentTimeMillis()
        // the arm swings between straight and bent to 120° every 4 s, feet in the side box
        ProcessCameraProvider.setFrameSource { frame(figure(60.0 * (1 - cos(2 * Math.PI * (System.currentTimeMillis() - start) / 4000.0)))) }
        // turned once: the recreated screen's camera feeds its view model
        Robolectric.buildActivity(ROMTestActivity::class.java, shadowOf(context).nextStartedActivity).setup().recreate()
        val end = start + 60_000
        while (results == null && error == null) {
            check(System.currentTimeMillis() < end) { "no result" }
            Thread.sleep(20)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        }
        ProcessCameraProvider.setFrameSource(null)

        assertNull(error)
        assertEquals(app.packageName, shadowOf(app).broadcastIntents.last { it.action == "ROM_RESULT" }.`package`)
        val elbow = results!!.single() as ROMTestResultWrapper
        assertEquals("오른쪽 팔꿈치 굽히기", elbow.name)
        assertEquals(ROMTestResultWrapper.ResultType.MAX, elbow.valueType)
        assertEquals(120f, elbow.angleInDegree!!, 6f)
        waitFor("result on the server") { server.accesses[id]!!.getAsJsonObject("result").size() > 0 }
        assertTrue(server.accesses[id]!!.getAsJsonObject("result").get(elbowMeasureToString(ElbowMeasure.RIGHT_ELBOW_BENT)).asBoolean)
    }

    /** A static measure: the phone levelled (accelerometer), feet in the front boxes, 3 s of front frames, the seven posture angles back through the callback and onto the server. */
    @Test fun staticFrontPosture() {
        val server = server()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(250, 0) }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val sensors = app.getSystemService(android.hardware.SensorManager::class.java)
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER))
        val context = Robolectric.buildActivity(Activity::class.java).setup().get()
        var results: List<ResultWrapper>? = null
        enterEverExROMSDK(context, listOf(StaticMeasure.FRONT), UserInfo(UUID.randomUUID())) { measured, _ -> results = measured }
        waitFor("access") { shadowOf(context).peekNextStartedActivity() != null }
        val id = server.idFor("STATIC_FRONT_00")
        val front = frame(frontFigure())
        ProcessCameraProvider.setFrameSource { front }
        Robolectric.buildActivity(StaticTestActivity::class.java, shadowOf(context).nextStartedActivity).setup().recreate()
        val level = org.robolectric.shadows.SensorEventBuilder.newBuilder()
            .setSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER))
            .setValues(floatArrayOf(0f, 9.8f, 0f)).build()
        val end = System.currentTimeMillis() + 60_000
        while (results == null) {
            check(System.currentTimeMillis() < end) { "no result" }
            shadowOf(sensors).sendSensorEventToListeners(level)
            Thread.sleep(20)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        }
        ProcessCameraProvider.setFrameSource(null)

        assertEquals(app.packageName, shadowOf(app).broadcastIntents.last { it.action == "ROM_RESULT" }.`package`)
        val posture = (results!!.single() as StaticTestResultWrapper).angleInDegree
        assertEquals(7, posture.size)
        assertEquals(0f, posture.getValue("어깨 기울기")!!, 3f)      // shoulders level
        assertEquals(180f, Math.abs(posture.getValue("하지 정렬 L")!!), 3f)   // a straight leg
        waitFor("result on the server") { server.accesses[id]!!.getAsJsonObject("result").size() == 7 }
        assertTrue(server.accesses[id]!!.getAsJsonObject("result").has("STATIC_FRONT_06"))
    }

    /** A request the server refuses comes back through the callback as its error code, and the dialog closes. */
    @Test fun refusedAccessReachesTheCallback() {
        server()
        val context = Robolectric.buildActivity(Activity::class.java).setup().get()
        var error: ErrorStatus? = null
        enterEverExROMSDK(context, emptyList(), UserInfo(UUID.randomUUID())) { _, failure -> error = failure }
        waitFor("refusal") { error != null }
        assertEquals(ErrorStatus.INVALID_PARAMETER, error)
        assertNull(shadowOf(context).peekNextStartedActivity())
    }

    /** The angle and area validators on a body: the elbow range, a straight knee read from either side, the side and front foot boxes. */
    @Test fun angleAndAreaValidators() {
        val size = SizeF(180f, 320f)
        val elbow = rightElbowBent.testSection.targetAngleCond
        assertTrue(elbow.validate(body(figure(90.0)), size))
        assertFalse(elbow.validate(body(figure(170.0)), size))      // past the 160° limit

        // the back-bend's knee condition: a leg within 20° of straight, bent either way
        val knee = trunkBentBackwardFromRight.testSection.angleCond.single()
        assertTrue(knee.validate(body(figure(0.0, kneeBend = 10.0)), size))
        assertTrue(knee.validate(body(figure(0.0, kneeBend = -10.0)), size))
        assertFalse(knee.validate(body(figure(0.0, kneeBend = 40.0)), size))

        // side pose: one right foot point in the box is enough; front pose: both feet, each in its own box
        assertTrue(rightBodyFacingDeviceReadySection.renderAreaModel(body(figure(0.0)), size).all { it.validity })
        assertFalse(rightBodyFacingDeviceReadySection.renderAreaModel(body(figure(0.0, feetY = 0.7)), size).all { it.validity })
        val front = figure(0.0).toMutableMap().apply {
            put(BodyPart.LEFT_HEEL, PointF(0.45f, 0.95f)); put(BodyPart.LEFT_FOOT, PointF(0.45f, 0.93f)); put(BodyPart.LEFT_ANKLE, PointF(0.45f, 0.9f))
            put(BodyPart.RIGHT_HEEL, PointF(0.55f, 0.95f)); put(BodyPart.RIGHT_FOOT, PointF(0.55f, 0.93f)); put(BodyPart.RIGHT_ANKLE, PointF(0.55f, 0.9f))
        }
        assertTrue(frontReadySection.renderAreaModel(body(front), size).all { it.validity })
        front[BodyPart.RIGHT_ANKLE] = PointF(0.55f, 0.8f)
        assertFalse(frontReadySection.renderAreaModel(body(front), size).all { it.validity })
    }

    /** How a static measure's samples become its value (mean or upper median), and the result codes the server gets. */
    @Test fun sectionRulesAndResultCodes() {
        val avg = AVGAngleRecordDTO("avg").apply { listOf(10f, 20f, 40f).forEach(::add) }
        val mid = MidAngleRecordDTO("mid").apply { listOf(5f, 1f, 9f, 3f).forEach(::add) }
        assertEquals(70f / 3, avg.calculate()!!, 0.001f)
        assertEquals(5f, mid.calculate())
        assertNull(MidAngleRecordDTO("none").calculate())

        // the access asks for three codes per side pose: neck, spine and knee are all measured
        assertEquals(listOf("00", "01", "02"), leftAvg.testSection.targetAngleCond.map { staticMeasureToStringByName(it.model.name) })
        assertEquals(listOf("00", "01", "02"), rightAvg.testSection.targetAngleCond.map { staticMeasureToStringByName(it.model.name) })
        assertEquals("HIP_02", hipJointMeasureString(HipJointMeasure.BENT_RIGHT_HIP))
    }

    companion object {
        private var started: RomAccessServer? = null

        /** One server for the run: the kit builds its API client once. */
        fun server() = started ?: RomAccessServer().start().also { started = it }

        /** The access registered for a measure code. */
        fun RomAccessServer.idFor(measure: String) =
            accesses.entries.single { (_, access) -> access.getAsJsonArray("measures").any { it.asString == measure } }.key

        /**
         * A person standing with the right side to the camera (portrait frame, 0..1), the right arm
         * hanging with the forearm bent forward by elbowAngle, the right knee bent by kneeBend.
         */
        fun figure(elbowAngle: Double, kneeBend: Double = 0.0, feetY: Double = 0.93): Map<BodyPart, PointF> {
            val px = mutableMapOf<BodyPart, PointF>()
            fun at(part: BodyPart, x: Double, y: Double) { px[part] = PointF(x.toFloat(), y.toFloat()) }
            at(BodyPart.HEAD, 101.0, 38.0); at(BodyPart.CENTER_NECK, 101.0, 62.0); at(BodyPart.LOWER_END_NECK, 101.0, 78.0)
            at(BodyPart.RIGHT_SHOULDER, 85.0, 90.0); at(BodyPart.LEFT_SHOULDER, 117.0, 90.0)
            at(BodyPart.START_SPINE, 101.0, 100.0); at(BodyPart.CENTER_SPINE, 101.0, 134.0); at(BodyPart.END_SPINE, 101.0, 168.0)
            at(BodyPart.RIGHT_ELBOW, 85.0, 138.0); at(BodyPart.LEFT_ELBOW, 117.0, 138.0)
            val a = Math.toRadians(elbowAngle)
            at(BodyPart.RIGHT_WRIST, 85 - 40 * sin(a), 138 + 40 * cos(a)); at(BodyPart.RIGHT_HAND, 85 - 52 * sin(a), 138 + 52 * cos(a))
            at(BodyPart.LEFT_WRIST, 117.0, 178.0); at(BodyPart.LEFT_HAND, 117.0, 190.0)
            at(BodyPart.RIGHT_HIP, 72.0, 180.0); at(BodyPart.LEFT_HIP, 130.0, 180.0)
            val k = Math.toRadians(kneeBend)
            at(BodyPart.RIGHT_KNEE, 72.0, 230.0); at(BodyPart.RIGHT_ANKLE, 72 - 50 * sin(k), 230 + 50 * cos(k))
            at(BodyPart.LEFT_KNEE, 130.0, 230.0); at(BodyPart.LEFT_ANKLE, 130.0, 280.0)
            val feet = feetY * 320
            at(BodyPart.RIGHT_FOOT, 60.0, feet); at(BodyPart.RIGHT_HEEL, 80.0, feet + 10); at(BodyPart.LEFT_FOOT, 118.0, feet); at(BodyPart.LEFT_HEEL, 138.0, feet + 10)
            return px.mapValues { (_, p) -> PointF(p.x / 180, p.y / 320) }
        }

        /** A person facing the camera, standing straight, feet in the two front boxes (portrait frame, 0..1). */
        fun frontFigure(): Map<BodyPart, PointF> {
            val px = mapOf(
                BodyPart.HEAD to PointF(90f, 38f), BodyPart.CENTER_NECK to PointF(90f, 62f), BodyPart.LOWER_END_NECK to PointF(90f, 78f),
                BodyPart.LEFT_SHOULDER to PointF(60f, 90f), BodyPart.RIGHT_SHOULDER to PointF(120f, 90f),
                BodyPart.LEFT_ELBOW to PointF(50f, 135f), BodyPart.RIGHT_ELBOW to PointF(130f, 135f),
                BodyPart.LEFT_WRIST to PointF(45f, 175f), BodyPart.RIGHT_WRIST to PointF(135f, 175f),
                BodyPart.LEFT_HAND to PointF(42f, 190f), BodyPart.RIGHT_HAND to PointF(138f, 190f),
                BodyPart.START_SPINE to PointF(90f, 100f), BodyPart.CENTER_SPINE to PointF(90f, 135f), BodyPart.END_SPINE to PointF(90f, 168f),
                BodyPart.LEFT_HIP to PointF(72f, 180f), BodyPart.RIGHT_HIP to PointF(108f, 180f),
                BodyPart.LEFT_KNEE to PointF(72f, 230f), BodyPart.RIGHT_KNEE to PointF(108f, 230f),
                BodyPart.LEFT_ANKLE to PointF(72f, 288f), BodyPart.RIGHT_ANKLE to PointF(108f, 288f),
                BodyPart.LEFT_FOOT to PointF(72f, 298f), BodyPart.RIGHT_FOOT to PointF(108f, 298f),
                BodyPart.LEFT_HEEL to PointF(72f, 308f), BodyPart.RIGHT_HEEL to PointF(108f, 308f)
            )
            return px.mapValues { (_, p) -> PointF(p.x / 180, p.y / 320) }
        }

        fun body(points: Map<BodyPart, PointF>) = BodyGroup(Array(BodyPart.entries.size) { i -> KeyPoint(points.getValue(BodyPart.entries[i]), 0.9f) })

        /** The camera's frame (landscape, as the front sensor gives it) with each body part's marker; the kit turns it upright. */
        fun frame(points: Map<BodyPart, PointF>): Bitmap {
            val (w, h) = 320 to 180
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(android.graphics.Color.BLACK)
            for ((part, p) in points) {
                val x = w - 1 - p.y * 320   // upright (x, y) is mirrored and turned a quarter on the sensor
                val y = h - 1 - p.x * 180
                canvas.drawRect(x - 3, y - 3, x + 3, y + 3, Paint().apply { color = 0xFF000000.toInt() or ShadowNativeInterpreterWrapper.markerColor(part.position) })
            }
            return bitmap
        }
    }
}
