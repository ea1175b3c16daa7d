/*
 * Callbacks a recorder reports to while preparing and starting a recording.
 */
package com.galmeto.edge.recorder.listeners

interface OnBeginRecordingListener {
    fun onRecorderInitialized()

    fun onError(throwable: Throwable)

    fun onRecordingStarted()
}
