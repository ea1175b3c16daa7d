/*
 * Callbacks for the end of a recording: a file path or a failure.
 */
package com.galmeto.edge.recorder.listeners

interface OnRecordingFinishListener {
    fun onSuccess(filepath: String)

    fun onError(throwable: Throwable)
}
