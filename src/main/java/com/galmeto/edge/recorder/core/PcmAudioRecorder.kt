/*
 * Contract for a recorder that captures PCM audio into a named file inside a given folder and
 * reports its start and finish through listeners.
 */
package com.galmeto.edge.recorder.core

import com.galmeto.edge.recorder.Configuration
import com.galmeto.edge.recorder.listeners.OnBeginRecordingListener
import com.galmeto.edge.recorder.listeners.OnRecordingFinishListener

interface PcmAudioRecorder {
    fun beginRecording(
        filename: String,
        outputFolderPath: String,
        configuration: Configuration,
        onBeginRecordingListener: OnBeginRecordingListener
    )

    /**
     * A null listener still stops the recording.
     */
    fun finishRecording(onRecordingFinishListener: OnRecordingFinishListener?)

    fun interruptAndDiscardRecording()

    fun isRecording(): Boolean

    fun getAmplitude(): Int
}
