/*
 * Robolectric tests of the heart-rate device screen and of push handling. The device test makes a
 * bonded Bluetooth device visible, adds it through DeviceActivity's dialog, checks the stored
 * profile and the list, then removes it with a click. The push test feeds a data message to the
 * messaging service with notifications switched off and then on, and opens a tapped push's link
 * through NotificationClickReceiver.
 */
package com.ck.health.ui.activity

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ck.health.R
import com.ck.health.database.HealthMonitorDataBase
import com.ck.health.fcm.FirebaseInstanceIDService
import com.ck.health.preference.UserPreference
import com.ck.health.ui.activity.device.DeviceActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DeviceAndPushTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test fun aPairedHeartRateDeviceIsRegisteredListedAndRemoved() {
        // Starts from an empty profile table, which the empty layout, single() and the final count
        // of 0 depend on.
        HealthMonitorDataBase.getInstance(app).getBleDeviceProfileDao().getAll().forEach {
            HealthMonitorDataBase.getInstance(app).getBleDeviceProfileDao().delete(it)
        }
        val band = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        shadowOf(band).setName("HR band")
        // The named device is bonded on the default adapter, so the add dialog can list it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(band))
        val activity = Robolectric.buildActivity(DeviceActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.device_empty_layout)!!.visibility)

        activity.findViewById<View>(R.id.empty_device_add_body)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<android.widget.ListView>(R.id.list_rv)!!
        // The row is made straight from the adapter, since the dialog's list is not laid out in
        // the test.
        val row = list.adapter.getView(0, null, list)
        row.findViewById<View>(R.id.item_constraint)!!.performClick()

        assertEquals("00:11:22:33:44:55", HealthMonitorDataBase.getInstance(app).getBleDeviceProfileDao().getAll().single().deviceAddress)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.device_list_layout)!!.visibility)
        val recycler = activity.findViewById<RecyclerView>(R.id.device_list_inventory)!!
        // Without a measure and layout the recycler has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        recycler.measure(0, 0); recycler.layout(0, 0, 720, 1280)
        val item = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("HR band", item.findViewById<android.widget.TextView>(R.id.item_text)!!.text.toString())

        item.performClick()
        // Runs the work the click posts to the main looper before the profile count is read.
        ShadowLooper.idleMainLooper()
        assertEquals(0, HealthMonitorDataBase.getInstance(app).getBleDeviceProfileDao().getAll().size)
    }

    @Test fun aDataPushIsShownOnlyWithNotificationsOn() {
        val service = Robolectric.buildService(FirebaseInstanceIDService::class.java).create().get()
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The message has only data fields and no notification part, so whether it is shown
        // depends on the service.
        val push = RemoteMessage.Builder("sender@fcm").addData("title", "Walk").addData("body", "Time for a walk").build()

        UserPreference.saveNotiOn(app, "N")
        service.onMessageReceived(push)
        assertEquals(0, shadowOf(nm).allNotifications.size)

        UserPreference.saveNotiOn(app, "Y")
        service.onMessageReceived(push)
        // The service posts its notification under id 9999.
        val shown = shadowOf(nm).getNotification(9999)
        assertEquals("Walk", shadowOf(shown).contentTitle)
        assertEquals("Time for a walk", shadowOf(shown).contentText)

        // a tapped TMS push opens the link set for it
        com.ck.health.receiver.NotificationClickReceiver().onReceive(app, android.content.Intent("com.ck.healthCLICK_EVENT")
            .putExtra("msgId", "m1").putExtra("appLink", "https://example.org/event"))
        assertEquals("https://example.org/event", shadowOf(app).nextStartedActivity.dataString)
    }
}
