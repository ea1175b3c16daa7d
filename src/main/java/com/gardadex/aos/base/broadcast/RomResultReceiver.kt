/*
 * Turns a broadcast into a callback. It takes the "romResult" parcelable list, keeps only the
 * TestResult entries, and passes them to the function set earlier through setRomResultCallback.
 */
package com.gardadex.aos.base.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.gardadex.aos.everexromkit.source.data.common.TestResult

class RomResultReceiver : BroadcastReceiver() {

    private var romResultCallback: ((List<TestResult>) -> Unit)? = null
    private val TAG = "RomResultReceiver"

    fun setRomResultCallback(callback: (List<TestResult>) -> Unit) {
        romResultCallback = callback
    }

    /**
     * Nothing is delivered if the intent, the extra or the callback is null. Entries that are not
     * TestResult are dropped, so the callback can get an empty list.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            val romResult = it.getParcelableArrayListExtra<android.os.Parcelable>("romResult")
                ?.filterIsInstance<TestResult>()
            romResult?.let { results ->
                romResultCallback?.invoke(results)
            }
        }
    }
}
