/*
 * Callbacks for a timed recording: setup, start, countdown ticks, errors and the final file path.
 */
package com.galmeto.edge.recorder.listeners

interface TimerRecordingListener {
    fun onError(throwable: Throwable)
    fun onRecordingStarted()
    fun onRecorderInitialized()
    fun onTick(millisUntilFinished: Long)
    fun onRecordingFinish(filePath: String)
}
