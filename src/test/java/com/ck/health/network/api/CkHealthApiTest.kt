/*
 * Tests CkHealthApi's calls end to end against CkHealthServer, a stub started on this machine
 * before each test and stopped after it. setUp fills AppConstants.APP_INFO_JSON, which the calls
 * need for their bodies, and tearDown empties it so no test sees another's app info. The workout
 * test derives its expected totals from the points it sends. The last test covers a refused body
 * and a stopped server.
 */
package com.ck.health.network.api

import com.ck.health.AppConstants
import com.ck.health.network.api.model.request.HeartRateModel
import com.ck.health.network.api.model.request.LocationWorkModel
import com.ck.health.network.api.model.request.SegmentsModel
import com.ck.health.stubs.CkHealthServer
import java.io.File
import java.io.IOException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CkHealthApiTest {
    private lateinit var server: CkHealthServer
    /**
     * The same singleton serves every test, while each test gets a freshly started server.
     */
    private val api = CkHealthApi.getInstance()

    @Before fun setUp() {
        // The stub knows a version only for "android", which the ios lookup in tokenPushAndVersion
        // relies on.
        server = CkHealthServer(mapOf("android" to "2.1.0")).start()
        AppConstants.APP_INFO_JSON = """{"userId":"u1","lang":"ko"}"""
    }

    @After fun tearDown() {
        server.stop()
        AppConstants.APP_INFO_JSON = ""
    }

    /**
     * The seconds digit is n, so n must stay within 0..9: n = 1 gives a time ending 10:00:01Z and
     * the origin id "<id>|1".
     */
    private fun location(id: String, n: Int, lat: Double, lng: Double) = LocationWorkModel().apply {
        setLat(lat); setLng(lng); setTime("2026-12-17T10:00:0${n}Z"); setOriginId("$id|$n")
    }

    private fun heartRate(id: String, n: Int, bpm: Int) = HeartRateModel().apply {
        setHeartRate(bpm); setTime("2026-12-17T10:00:0${n}Z"); setOriginId("$id|$n")
    }

    @Test fun workoutIsCreatedFilledTotalledAndDeleted() {
        val id = api.createWorkout("walk").execute().body()!!.result.id
        // The two points are 0.001 degree of latitude apart, about 111.2 m, and the heart rates
        // 100 and 121 average 110.5.
        val sent = api.sendWorkData(
            arrayListOf(location(id, 0, 37.0, 127.0), location(id, 1, 37.001, 127.0)),
            arrayListOf(heartRate(id, 2, 100), heartRate(id, 3, 121))
        ).execute().body()!!
        assertEquals(id, sent.result.id)

        val segment = SegmentsModel().apply { setTime("2026-12-17T10:00:00Z") }
        // A new segment has an empty end time, which leaves it open.
        assertEquals("", segment.endTime)
        val open = api.sendSegments(id, arrayListOf(segment)).execute().body()!!.result
        assertEquals(0, open.duration)
        // Closing the segment 100 s after its 10:00:00 start gives duration 100, distance about
        // 111.2, speed 111.2 / 100 = 1.112 and heart rate 111 from the 110.5 average.
        val totals = api.sendSaveSegments(id, arrayListOf(segment), "2026-12-17T10:01:40Z").execute().body()!!.result
        assertEquals(100, totals.duration)
        assertEquals(111.2, totals.distance, 0.1)
        assertEquals(1.112, totals.speed, 0.001)
        assertEquals(111, totals.heartRate)
        // With delta 0, the stored workout must carry exactly the distance the totals reported.
        assertEquals(totals.distance, api.getWorkData(id).execute().body()!!.result.distance, 0.0)

        assertEquals("SUCCESS", api.sendComments(id, "good run").execute().body()!!.code)
        assertEquals("SUCCESS", api.sendFeeling(id, "emo03").execute().body()!!.code)
        // Read from the stub's own state, to show that the comment and the feeling were stored and
        // not only acknowledged.
        assertEquals(listOf("good run"), server.workouts[id]!!.comments)
        assertEquals("emo03", server.workouts[id]!!.feeling)

        assertEquals("SUCCESS", api.deleteWorkData(id).execute().body()!!.code)
        // A deleted workout still gets a body, with code NOT_FOUND; a deleted image below instead
        // fails at the HTTP level.
        assertEquals("NOT_FOUND", api.getWorkData(id).execute().body()!!.code)
    }

    @Test fun photoIsUploadedListedFetchedAndDeleted() {
        val id = api.createWorkout("run").execute().body()!!.result.id
        // Four bytes including -1, so the round trip is also checked for a negative byte value.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, -1)) }
        val upload = JSONObject(api.sendImageFile(photo.path, "photo.jpg", id).execute().body()!!.string())
        val mediaId = upload.getJSONObject("result").getString("id")
        assertEquals("SUCCESS", api.getImageList(id).execute().body()!!.code)
        assertArrayEquals(photo.readBytes(), api.getImageData(mediaId).execute().body()!!.bytes())
        assertTrue(api.delImageData(mediaId).execute().isSuccessful)
        assertFalse(api.getImageData(mediaId).execute().isSuccessful)
    }

    @Test fun termsAreListedAndSaved() {
        // stplatCode is Kotlin's property view of a getter; the stub lists seven terms.
        val list = JSONObject(api.stplatCode.execute().body()!!.string()).getJSONArray("result")
        assertEquals(7, list.length())
        assertEquals("SUCCESS", JSONObject(api.setStplatCode("mktAll", "Y").execute().body()!!.string()).getString("code"))
        assertEquals("SUCCESS", JSONObject(api.setStplatCode("STP008", "Y").execute().body()!!.string()).getString("code"))
        val saved = JSONObject(api.stplatCode.execute().body()!!.string()).getJSONArray("result")
        val agreed = (0 until saved.length()).map { saved.getJSONObject(it) }.filter { it.getString("agreYn") == "Y" }
        // After agreeing to "mktAll" and STP008, exactly these five codes read "Y", in list order.
        assertEquals(listOf("STP007", "STP008", "STP013", "STP018", "STP019"), agreed.map { it.getString("stplatCode") })
    }

    @Test fun tokenPushAndVersion() {
        assertEquals("SUCCESS", api.sendFCMToken("fcm-1").execute().body()!!.code)
        assertEquals(listOf("fcm-1"), server.fcmTokens)
        assertEquals("SUCCESS", api.sendPushTest().execute().body()!!.code)
        // The stub records each push as a JSON object; the first one holds the test push's title.
        assertEquals("Title Push notification", server.pushes[0].get("title").asString)
        val version = JSONObject(api.versionCheck("android").execute().body()!!.string())
        assertEquals("2.1.0", version.getJSONObject("result").getString("version"))
        assertEquals("NOT_FOUND", JSONObject(api.versionCheck("ios").execute().body()!!.string()).getString("code"))
    }

    /** Without app info the calls post an empty body, which the server refuses; with the server gone the call fails. */
    @Test fun refusedAndFailedCalls() {
        AppConstants.APP_INFO_JSON = ""
        val refused = api.createWorkout("walk").execute()
        assertEquals(400, refused.code())
        // A 400 answer has no parsed body, so body() is null.
        assertNull(refused.body())
        AppConstants.APP_INFO_JSON = """{"userId":"u1"}"""
        // App info with only a userId is enough to get an answer; workout id "404" is unknown, so
        // the code is NOT_FOUND.
        assertEquals("NOT_FOUND", api.sendComments("404", "x").execute().body()!!.code)
        server.stop()
        try {
            // With the server stopped, execute throws an IOException instead of returning a
            // response.
            api.getWorkData("1").execute()
            fail("the call reached a stopped server")
        } catch (expected: IOException) {
        }
    }
}
