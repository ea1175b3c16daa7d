/*
 * Checks the automatic workout detection service end to end. A start message over its binder makes
 * the service set up activity recognition. The test then plays the recognizer by sending the
 * service's own private PendingIntent with a serialized transition. A walking enter must create
 * one workout on the stub server, and a location fed to the private callback followed by a walking
 * exit must upload that sample. An unwatched transition must create nothing. Setup grants the
 * location and activity-recognition permissions and turns location-based use on.
 */
package com.ck.health.ui.service

import android.Manifest
import android.content.Intent
import android.location.Location
import android.os.Message
import android.os.Messenger
import com.ck.health.AppConstants
import com.ck.health.waitFor
import com.ck.health.preference.UserPreference
import com.ck.health.stubs.CkHealthServer
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import org.junit.After
import org.junit.Assert.assertEquals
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
class AutoTrackingTest {
    /**
     * A getter, so each access reads the application Robolectric set up for the current test
     * rather than one captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: CkHealthServer

    @Before fun setUp() {
        server = CkHealthServer(emptyMap()).start()
        AppConstants.APP_INFO_JSON = """{"userId":"u1","lang":"ko"}"""
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION)
        UserPreference.saveLocationBasedOn(app, "Y")
    }

    @After fun tearDown() {
        server.stop()
        AppConstants.APP_INFO_JSON = ""
    }

    /** What activity recognition adds to the service's PendingIntent when it sends it. */
    private fun transition(activity: Int, type: Int) = Intent().also {
        // Packs the event under the extra key the location library reads back, so the service
        // parses it exactly as it would parse a real transition result.
        SafeParcelableSerializer.serializeToIntentExtra(
            ActivityTransitionResult(listOf(ActivityTransitionEvent(activity, type, 0))), it,
            "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")
    }

    @Test fun walkingStartsAWorkoutAndStoppingWalkingUploadsIt() {
        val service = Robolectric.buildService(AutoTrackingService::class.java).create().get()
        Messenger(service.onBind(Intent())).send(Message.obtain(null, 90012))       // SettingActivity's start
        // Idling the main looper lets the service handle the start message before its private
        // fields are read.
        ShadowLooper.idleMainLooper()
        // The PendingIntent is read by reflection from a private field, and it exists only after
        // the start message has been handled.
        val recognition = AutoTrackingService::class.java.getDeclaredField("mPendingIntent").apply { isAccessible = true }.get(service) as android.app.PendingIntent

        // Sending with an Intent merges its extras into the PendingIntent's own intent, as the
        // platform does on a real transition.
        recognition.send(app, 0, transition(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER))
        waitFor("workout created") { server.workouts.size == 1 }
        val workout = server.workouts.values.single()
        assertEquals("walking", workout.activity)
        val id = AutoTrackingService::class.java.getDeclaredField("workoutID").apply { isAccessible = true }
        // The workout id is set only once the server's create reply is handled, so the test waits
        // for it before feeding any location.
        waitFor("workout id known") { id.get(service) == workout.id }

        val callback = AutoTrackingService::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }.get(service) as LocationCallback
        // One fix at 37.5, 127.0 stamped with the current time; the wait below expects exactly
        // this one sample on the server.
        callback.onLocationResult(LocationResult.create(listOf(Location("fused").apply { latitude = 37.5; longitude = 127.0; time = System.currentTimeMillis() })))
        recognition.send(app, 0, transition(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_EXIT))
        waitFor("samples uploaded") { workout.locations.size == 1 }

        // a transition that is not watched changes nothing
        recognition.send(app, 0, transition(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER))
        // Advances the main looper by one second, so any delayed handling of this event has run
        // before the workout count is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(1, server.workouts.size)
    }
}
