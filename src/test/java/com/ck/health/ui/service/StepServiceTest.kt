/*
 * Exercises the step counting service with a shadow step-counter sensor and the real Room
 * database. Readings reach the service through the sensor manager's listeners. The service turns
 * the cumulative counter totals into today's total in preferences and into the current hour's
 * column of today's row. The test waits on the database executor before reading anything back. The
 * second test drives the boot receiver directly: a boot starts the service and copies today's
 * steps once, and a clock or time-zone change clears today's row and total.
 */
package com.ck.health.ui.service

import android.Manifest
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import com.ck.health.database.StepCountDataBase
import com.ck.health.database.repository.StepCountRepository
import com.ck.health.database.entity.StepCountEntity
import com.ck.health.preference.UserPreference
import com.ck.health.receiver.BootCompletedReceiver
import com.ck.health.ui.noti.StepNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class StepServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val sensorManager get() = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Uses StepService's own date formatter, so the test keys rows exactly as the service does.
     */
    private val today get() = StepService.getDate("yyyyMMdd")
    /**
     * Name of the entity field for the current hour, such as H09 at 9 o'clock; it is read by
     * reflection with getField, so it must be a public field.
     */
    private val hour get() = "H" + StepService.getDate("HH")

    @Before fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        StepCountDataBase.getDatabase(app).stepDao().deleteAll()   // the database outlives a test
    }

    /**
     * Sends one cumulative value to every registered listener; a step counter reports its total
     * since it started, not the steps taken since the last event.
     */
    private fun steps(sensor: Sensor, total: Float) {
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(total)).setTimestamp(0).build())
        StepCountDataBase.databaseWriteExecutor.submit {}.get()   // the row's writes have landed
    }

    @Test fun stepCounterReadingsBecomeTodaysTotalAndItsHourlyRow() {
        val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        // The counter is registered before the service is built, so the sensor is already there
        // when the service looks for it.
        shadowOf(sensorManager).addSensor(counter)
        val service = Robolectric.buildService(StepService::class.java).create().startCommand(0, 1).get()
        // the service itself goes to the foreground with the step notification
        assertNotNull(shadowOf(service).lastForegroundNotification)

        steps(counter, 1000f)          // the first reading of the day is the baseline
        // 1050 − 1000 = 50 steps, the figure expected in preferences, in the hour column and in
        // the last entry of the day list.
        steps(counter, 1050f)
        assertEquals(50, UserPreference.getTodayStep(app))
        val row = StepCountRepository(app).getStepData(today)
        assertEquals(50, StepCountEntity::class.java.getField(hour).get(row))
        // getStepAllDB returns a JSON array for the day, and its last element is expected to carry
        // the current total.
        val day = StepService.getStepAllDB(app, today)
        assertEquals(50, day.getJSONObject(day.length() - 1).getInt("count"))

        // the counter starting again (a reboot) keeps today's total and counts on from it
        steps(counter, 10f)
        // After the drop to 10, the expected 70 is 50 + (30 − 10): the lower reading starts a new
        // baseline, and later steps are added to the total already kept.
        steps(counter, 30f)
        assertEquals(70, UserPreference.getTodayStep(app))
    }

    @Test fun bootRestartsTheStepServiceAndAClockChangeClearsToday() {
        // Step counting is switched on and today is reset, so the boot path below starts from a
        // known state.
        UserPreference.putBoolean(app, "user.isstep", true)
        UserPreference.resetToday(app, today)
        // a real boot copies today's steps to flag2; a second broadcast right after is ignored
        UserPreference.getPref(app).edit().putInt("user.today.step", 321).apply()
        val receiver = BootCompletedReceiver()
        receiver.onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // The first started service must be StepService; nextStartedService also removes that
        // service from the shadow's queue.
        assertEquals(StepService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(321, UserPreference.getPref(app).getInt("user.flag2.step", 0))
        // Today's count is raised before the second broadcast, so a second copy would show up;
        // flag2 staying at 321 shows the copy was skipped.
        UserPreference.getPref(app).edit().putInt("user.today.step", 400).apply()
        receiver.onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(321, UserPreference.getPref(app).getInt("user.flag2.step", 0))

        // An empty row for today is written and awaited, so the clock change has a row to delete.
        StepCountRepository(app).insert(StepCountEntity().apply { date = today })
        StepCountDataBase.databaseWriteExecutor.submit {}.get()
        StepNotification.getInstance(app).clear()
        receiver.onReceive(app, Intent(Intent.ACTION_TIME_CHANGED))
        // The deletion runs on the database executor, so the test waits on it before checking that
        // the row is gone.
        StepCountDataBase.databaseWriteExecutor.submit {}.get()
        assertNull(StepCountRepository(app).getStepData(today))
        assertEquals(0, UserPreference.getTodayStep(app))
        // the receiver's context is no service, so the notification can't be posted; a second
        // clock change must not throw
        receiver.onReceive(app, Intent(Intent.ACTION_TIMEZONE_CHANGED))
    }
}
