/*
 * Runs a whole manual workout through the tracking screen and its bound service, against a stub
 * server and a shadow heart-rate band. The activity binds to the service instance the test created
 * and starts a workout. The test feeds locations through the service's private location callback
 * and a heart-rate notification through the band's GATT callback, then advances the clock past the
 * periodic upload. It then pauses, resumes and saves through the screen's views and checks the
 * workout and segments the server stored. Finally it drives the service's messenger directly to
 * start and stop further workouts back to back.
 */
package com.ck.health.ui.service

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.os.Message
import android.os.Messenger
import android.view.View
import com.ck.health.AppConstants
import com.ck.health.R
import com.ck.health.waitFor
import com.ck.health.database.HealthMonitorDataBase
import com.ck.health.database.entity.BleDeviceProfileEntity
import com.ck.health.preference.UserPreference
import com.ck.health.stubs.CkHealthServer
import com.ck.health.ui.activity.tracking.TrackingActivity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WorkoutTrackingTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: CkHealthServer
    /**
     * The same address names both the stored device profile and the shadow remote device whose
     * GATT connections are inspected.
     */
    private val band = "00:11:22:33:44:66"

    @Before fun setUp() {
        server = CkHealthServer(emptyMap()).start()
        AppConstants.APP_INFO_JSON = """{"userId":"u1","lang":"ko"}"""
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT)
        UserPreference.saveLocationBasedOn(app, "Y")
        // Deleting by address before inserting leaves exactly one profile for the band, even
        // though the database carries over between runs.
        HealthMonitorDataBase.getInstance(app).getBleDeviceProfileDao().deleteDeviceAddress(band)
        HealthMonitorDataBase.getInstance(app).getBleDeviceProfileDao().insert(BleDeviceProfileEntity().apply { deviceAddress = band; deviceName = "HR band" })
    }

    @After fun tearDown() {
        server.stop()
        AppConstants.APP_INFO_JSON = ""
    }

    private fun location(lat: Double, lng: Double) = Location("fused").apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }

    @Test fun aWorkoutIsTrackedPausedSavedAndUploaded() {
        val service = Robolectric.buildService(TrackingService::class.java).create().get()
        // Registers the created service's binder, so the activity's bindService reaches this
        // instance rather than a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TrackingService::class.java), service.onBind(Intent()))
        // activity and user are JSON objects encoded as strings inside the outer JSON, hence the
        // escaped quotes.
        val data = """{"activity":"{\"key\":\"walk\",\"name\":\"Walk\",\"values\":[\"time\",\"route\"]}","user":"{\"name\":\"Kim\",\"image\":\"\"}"}"""
        val activity = Robolectric.buildActivity(TrackingActivity::class.java, Intent(app, TrackingActivity::class.java).putExtra("TRACKING_DATA", data)).setup().get()
        // Waits for both the server's workout and the service's RUN state, since either one can
        // lag the other.
        waitFor("workout created") { server.workouts.size == 1 && TrackingService.getTrackingState() == "RUN" }
        val workout = server.workouts.values.single()
        assertEquals("walk", workout.activity)

        // the fused location provider (a device) hands the service its locations
        val callback = TrackingService::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }.get(service) as LocationCallback
        callback.onLocationResult(LocationResult.create(listOf(location(37.5000, 127.0000))))
        // The two fixes differ by 0.001° of latitude, roughly 111 m, and the upload check below
        // expects both of them.
        callback.onLocationResult(LocationResult.create(listOf(location(37.5010, 127.0000))))
        // the heart-rate band notifies a measurement: flags 0x00 (8-bit), 98 bpm
        waitFor("band connected") { shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(band)).bluetoothGatts.isNotEmpty() }
        val gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(band)).bluetoothGatts.last()
        val measurement = BluetoothGattCharacteristic(AppConstants.HEART_RATE_MEASUREMENT_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        measurement.value = byteArrayOf(0x00, 98)
        // The notification goes straight into the callback the service registered on its most
        // recent GATT connection.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, measurement)

        // the periodic upload sends what was gathered
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        waitFor("samples uploaded") { workout.locations.size == 2 && workout.heartRates == listOf(98) }
        // after the segment upload the service opens the next segment where the last one ended
        val segments = TrackingService::class.java.getDeclaredField("mSegmentsList").apply { isAccessible = true }.get(service) as List<*>
        waitFor("next segment") { segments.size == 2 }

        // The same time view toggles between pause and resume.
        activity.findViewById<View>(R.id.tracking_time_body)!!.performClick()      // pause
        waitFor("paused") { TrackingService.getTrackingState() == "PAUSE" }
        activity.findViewById<View>(R.id.tracking_time_body)!!.performClick()      // resume
        waitFor("resumed") { TrackingService.getTrackingState() == "RUN" }
        activity.findViewById<View>(R.id.confirm_body)!!.performClick()            // save: the summary
        // The first save click only shows the summary layout; the workout stops on the later save
        // click.
        waitFor("summary") { activity.findViewById<View>(R.id.tracking_save_layout)!!.visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.history_select_feeling_ok)!!.performClick()
        activity.findViewById<View>(R.id.history_save_body)!!.performClick()       // stop and close
        // endTime and feeling arrive with the final upload, so both are awaited before they are
        // checked.
        waitFor("saved") { workout.endTime.isNotEmpty() && workout.feeling != null }
        assertEquals("OK", workout.feeling)
        // segments: start to the upload at 60 s, then to the pause (which closes it), then the
        // resume to the save; the paused time is in none of them
        assertEquals(3, workout.segments.size())
        // Every segment must have a non-empty endTime; the assertion message prints the segments
        // if one does not.
        assertTrue(workout.segments.toString(), workout.segments.all { it.asJsonObject.get("endTime").asString.isNotEmpty() })
        assertEquals("STOP", TrackingService.getTrackingState())

        // a workout started again and stopped, then started before its final upload is answered,
        // gets its own workout and keeps running
        val control = Messenger(service.onBind(Intent()))
        val start = """{"activity":"{\"key\":\"run\"}","type":"TIME"}"""
        control.send(Message.obtain(null, 90003, start))
        waitFor("second workout") { server.workouts.size == 2 && TrackingService.getWorkoutID().isNotEmpty() }
        // No wait separates the stop from the next start, so the start arrives while the stopped
        // workout's final upload may still be unanswered.
        control.send(Message.obtain(null, 90005))
        control.send(Message.obtain(null, 90003, start))
        waitFor("second saved") { server.workouts.values.count { it.endTime.isNotEmpty() } == 2 }
        // Two finished workouts plus a third one with an id show that the pending save completed
        // and the new start was not lost.
        waitFor("third workout") { server.workouts.size == 3 && TrackingService.getWorkoutID().isNotEmpty() }
        assertEquals("RUN", TrackingService.getTrackingState())
    }
}
