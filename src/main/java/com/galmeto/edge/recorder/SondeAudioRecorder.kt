/*
 * Wraps a PcmAudioRecorder, giving each recording a new random UUID, the context's audio sample
 * folder and a configuration loaded once on first use. The caller either ends the recording with
 * finishRecording or lets beginRecording with a duration end it through a countdown timer. The
 * timed path refuses to run unless Constants.isSdkInitialized is set. It also writes the start and
 * end times into Constants.
 */
package com.galmeto.edge.recorder

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import com.galmeto.common.FileUtils
import com.galmeto.edge.recorder.core.PcmAudioRecorder
import com.galmeto.edge.recorder.core.PcmAudioRecorderImpl
import com.galmeto.edge.recorder.listeners.OnBeginRecordingListener
import com.galmeto.edge.recorder.listeners.OnRecordingFinishListener
import com.galmeto.edge.recorder.listeners.TimerRecordingListener
import com.galmeto.edge.recorder.utils.getSondeRecorderConfig
import com.galmeto.edge.utils.Constants
import com.galmeto.edge.utils.DateTimeGenerator
import java.util.UUID

/**
 * Tick interval of one second, so onTick reports the remaining milliseconds about once per second.
 */
private const val COUNT_DOWN_INTERVAL_IN_MILLI = 1000

/**
 * Records PCM audio, either until finished by the caller or for a fixed time.
 */
class SondeAudioRecorder(private val context: Context) {

    /**
     * Read from the context only once, then shared by both beginRecording overloads.
     */
    private val configuration by lazy {
        context.getSondeRecorderConfig()
    }
    /**
     * The timed path posts its finish results through this handler, so the listener gets them on
     * the main thread whatever thread calls back.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val pcmAudioRecorder: PcmAudioRecorder by lazy {
        PcmAudioRecorderImpl()
    }

    /**
     * Only begins recording; the caller must later call finishRecording or
     * interruptAndDiscardRecording to end it.
     */
    fun beginRecording(onBeginRecordingListener: OnBeginRecordingListener) {
        val recordingId = UUID.randomUUID().toString()
        val audioSampleFolderPath = FileUtils.getAudioSampleFolderPath(context)
        pcmAudioRecorder.beginRecording(
            recordingId,
            audioSampleFolderPath,
            configuration,
            onBeginRecordingListener
        )
    }

    fun finishRecording(onRecordingFinishListener: OnRecordingFinishListener) {
        pcmAudioRecorder.finishRecording(onRecordingFinishListener)
    }

    fun isRecording(): Boolean {
        return pcmAudioRecorder.isRecording()
    }

    /**
     * The timer is built here but only started in onRecordingStarted, so the duration counts
     * recorded time and not setup time. For example, with 3000 ms, onTick reports about 3000, 2000
     * and 1000 before onFinish finishes the recording.
     */
    fun beginRecording(timeInMillis: Long, timerRecordingListener: TimerRecordingListener) {
        val recordingId = UUID.randomUUID().toString()
        val audioSampleFolderPath = FileUtils.getAudioSampleFolderPath(context)
        val countDownTimer =
            object : CountDownTimer(timeInMillis, COUNT_DOWN_INTERVAL_IN_MILLI.toLong()) {
                override fun onTick(millisUntilFinished: Long) {
                    timerRecordingListener.onTick(millisUntilFinished)
                }

                override fun onFinish() {
                    pcmAudioRecorder.finishRecording(object : OnRecordingFinishListener {
                        override fun onSuccess(filepath: String) {
                            mainHandler.post {
                                timerRecordingListener.onRecordingFinish(filepath)
                                // The end time is written after the listener is told, inside the
                                // same posted block.
                                Constants.recordingEndsAt = DateTimeGenerator.getCurrentDataTime()
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            mainHandler.post {
                                timerRecordingListener.onError(throwable)
                            }
                        }
                    })
                }

            }

        pcmAudioRecorder.beginRecording(
            recordingId,
            audioSampleFolderPath,
            configuration,
            object : OnBeginRecordingListener {
                override fun onRecorderInitialized() {
                    timerRecordingListener.onRecorderInitialized()
                }

                override fun onRecordingStarted() {
                    // Without an initialized SDK the recording is discarded and the timer is never
                    // started, so onRecordingFinish never follows.
                    if (!Constants.isSdkInitialized) {
                        timerRecordingListener.onError(
                            UninitializedPropertyAccessException("SondeEdgeSdk has not been initialized.")
                        )
                        pcmAudioRecorder.interruptAndDiscardRecording()
                        return
                    }
                    timerRecordingListener.onRecordingStarted()
                    countDownTimer.start()
                    // The start time is set after the timer starts.
                    Constants.recordingStartedAt = DateTimeGenerator.getCurrentDataTime()
                }

                override fun onError(throwable: Throwable) {
                    timerRecordingListener.onError(throwable)
                }
            })
    }

    fun interruptAndDiscardRecording() {
        pcmAudioRecorder.interruptAndDiscardRecording()
    }
}
