/*
 * Captures microphone audio on a background thread into a raw PCM file, then wraps it as a WAV
 * file. beginRecording claims the shared recording flag and starts a worker that runs record.
 * finishRecording and interruptAndDiscardRecording stop that worker only by clearing the flag,
 * which it checks once per buffer read. The worker also publishes a decibel level through
 * amplitude and, with QoS on, may stop itself after a long run of quiet buffers. Every listener
 * callback is posted to the main looper, and the temporary PCM file is deleted on each exit from
 * the writing phase.
 */
package com.galmeto.edge.recorder.core

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.os.Handler
import android.os.Looper
import com.galmeto.edge.recorder.Configuration
import com.galmeto.edge.recorder.listeners.OnBeginRecordingListener
import com.galmeto.edge.recorder.listeners.OnRecordingFinishListener
import com.galmeto.edge.recorder.utils.FailedToInstantiatingAudioRecordException
import com.galmeto.edge.recorder.utils.FailedToReadRecordedData
import com.galmeto.edge.recorder.utils.MicrophoneIsInUseException
import com.galmeto.edge.recorder.utils.SilenceDetectedException
import com.galmeto.edge.recorder.utils.activateAutomaticGainControl
import com.galmeto.edge.recorder.utils.activateNoiseSuppressor
import com.galmeto.edge.recorder.utils.pcmToWave
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.PI
import kotlin.math.absoluteValue
import kotlin.math.cos
import kotlin.math.log10
import kotlin.math.roundToInt

internal class PcmAudioRecorderImpl() : PcmAudioRecorder {

    /**
     * Set by beginRecording and cleared by finishRecording or throwException; the worker loop runs
     * only while it stays true.
     */
    @Volatile private var recording: Boolean = false
    @Volatile private var amplitude: Int = 0
    /**
     * When true at loop end, the WAV step is skipped so the capture is discarded; record resets it
     * at each start.
     */
    @Volatile private var isRecordingInterrupted: Boolean = false
    /**
     * Stored by finishRecording just before the flag is cleared, and read when the WAV result is
     * posted.
     */
    private var onRecordingFinishListener: OnRecordingFinishListener? = null
    /**
     * Posts every listener callback to the main thread, whatever thread raised it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns null when the minimum buffer size query gives a negative error code; the caller
     * still checks the state of any instance returned.
     */
    private fun newAudioRecord(configuration: Configuration): AudioRecord? {
        val bufferSize = getBufferSize(configuration)

        if (bufferSize < 0) {
            return null
        } else {
            return AudioRecord(
                configuration.audioSource, configuration.sampleRateHz,
                configuration.channelConfig,
                configuration.audioFormat, bufferSize
            )
        }
    }

    private fun getBufferSize(configuration: Configuration): Int = AudioRecord.getMinBufferSize(
        configuration.sampleRateHz,
        configuration.channelConfig,
        configuration.audioFormat
    )

    override fun beginRecording(
        filename: String,
        outputFolderPath: String,
        configuration: Configuration,
        onBeginRecordingListener: OnBeginRecordingListener
    ) {
        // Calls are ignored while a recording runs. The flag is set true here, before the worker
        // thread starts.
        synchronized(this) {
            if (this@PcmAudioRecorderImpl.recording) return
            this@PcmAudioRecorderImpl.recording = true
        }

        // The capture runs off the calling thread, so beginRecording returns at once and all
        // results arrive through the listeners.
        Thread {
            record(configuration, onBeginRecordingListener, outputFolderPath, filename)
        }.start()
    }

    @SuppressLint("CheckResult")
    @Suppress("LongMethod")
    private fun record(
        configuration: Configuration,
        onBeginRecordingListener: OnBeginRecordingListener,
        outputFolderPath: String,
        filename: String
    ) {
        this@PcmAudioRecorderImpl.recording = true
        this@PcmAudioRecorderImpl.isRecordingInterrupted = false
        this@PcmAudioRecorderImpl.amplitude = 0

        // A null result and an uninitialized instance lead to the same error, and any created
        // instance is released first.
        val record = newAudioRecord(configuration)
        if (record == null || record.state != AudioRecord.STATE_INITIALIZED) {
            record?.release()
            throwException(onBeginRecordingListener, FailedToInstantiatingAudioRecordException())
            return
        }

        mainHandler.post { onBeginRecordingListener.onRecorderInitialized() }

        if (configuration.activateQoS == true) {
            val sessionId = record.audioSessionId
            activateNoiseSuppressor(sessionId)
            activateAutomaticGainControl(sessionId)
        }
        record.startRecording()

        // Check that the microphone is not in use by someone else
        if (record.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            // Stopped and released here because this exit comes before the try block whose finally
            // would do it.
            record.stop()
            record.release()
            throwException(onBeginRecordingListener, MicrophoneIsInUseException())
            return
        }

        mainHandler.post { onBeginRecordingListener.onRecordingStarted() }
        // The PCM file sits next to the later WAV file and differs from it only in extension.
        val pcmFilePath = "$outputFolderPath/$filename$PAM_FILE_EXTENSION"
        var oStream: FileOutputStream? = null
        try {
            oStream = FileOutputStream(pcmFilePath)

            // bufferSizeBytes is used as a count of 16-bit samples, so each read fills up to twice
            // that many bytes in bData.
            val sData = ShortArray(configuration.bufferSizeBytes)
            val rawBytesCount = sData.size * Short.SIZE_BYTES
            val bData: ByteArray = ByteArray(rawBytesCount)

            var wroteBytes = 0

            var pauseCounter = 0
            var startedRecording = 0

            //Initialise a window for the 'noise' sampling phase.
            val windows = DoubleArray(sData.size)
            var winSum = 0.0
            run {
                // Hamming weights are filled from index 1 up; index 0 keeps its default zero
                // weight.
                var i = 1
                while (i < sData.size) {
                    windows[i] = 0.54 - 0.46 * cos(2 * PI * i / (sData.size - 1))
                    winSum += windows[i]
                    ++i
                }
            }
            // With a one-sample buffer the loop never runs and winSum stays zero, so it is set to
            // 1 to keep the later division defined.
            if (winSum <= 0) winSum = 1.0
            // Number of full buffers per second, truncated by integer division: 16000 Hz with
            // 1600-sample buffers gives 10, so a startDelay of 2 becomes 20 buffers.
            val samplesPerFrame = (configuration.sampleRateHz/sData.size).toFloat().roundToInt()
            val startDelayFrame = configuration.startDelay?.times(samplesPerFrame) ?: 0
            val pauseDelayFrame = configuration.pauseDuration?.times(samplesPerFrame) ?: 0
            val silenceThreshold = 30
            // Power is in decibels relative to a mean square of 1e-6, so the 30 dB threshold means
            // a weighted mean square of 1e-3, while a full-scale buffer gives 60 dB.
            val reference = Math.pow(10.0, -6.0)
            // Each pass blocks in read, so a cleared flag takes effect only after the current
            // buffer returns.
            while (recording) {
                val bufferReadResult = record.read(sData, 0, sData.size)
                // A failed read ends the capture as an error; the finally block still closes the
                // stream and deletes the PCM file.
                if (bufferReadResult < 0) {
                    throwException(onBeginRecordingListener, FailedToReadRecordedData())
                    return
                }

                // Calculate RMS energy.
                var sum = 0.0
                var i = 0
                // Only the samples actually read are weighted, since a read may return fewer than
                // sData.size.
                while (i < bufferReadResult) {
                    val value = sData[i]
                    val normalized = value.toInt().absoluteValue / 32767.0
                    sum += windows[i] * (normalized * normalized)
                    ++i
                }
                // An all-zero buffer makes sum zero and the logarithm negative infinity, which
                // counts as quiet and becomes Int.MIN_VALUE when stored as amplitude.
                val avgPower = 10 * log10((sum / winSum) / reference)
                //If the RMS value indicates silence then begin the pause counter, otherwise reset it.
                if (avgPower >= silenceThreshold) {
                    pauseCounter = 0
                    // A loud buffer ends any remaining start delay at once by pushing the counter
                    // past startDelayFrame.
                    if(startedRecording < startDelayFrame) { startedRecording = startDelayFrame + 1 }
                } else { pauseCounter++ }
                // Create bytes from the raw audio data
                for (j in 0 until bufferReadResult) {
                    // Little-endian: low byte first, then high byte; each sample is zeroed after
                    // it is copied.
                    bData[j * 2] = (sData[j].toInt() and 0x0ff).toByte()
                    bData[j * 2 + 1] = ((sData[j].toInt()) shr 8).toByte()
                    sData[j] = 0
                }
                // This byte total later goes into the WAV header.
                wroteBytes += bufferReadResult * Short.SIZE_BYTES
                //Continue to read from the microphone stream if we haven't yet met enough quiet frames.
                oStream.write(bData, 0, bufferReadResult * Short.SIZE_BYTES)
                amplitude = avgPower.toInt()
                // we need to read the mic`s input regardless of QoS
                if (  configuration.activateQoS == null
                    || configuration.activateQoS == false
                    || configuration.pauseDuration == null
                    || startedRecording < startDelayFrame
                    || pauseCounter < pauseDelayFrame
                ) { startedRecording++ } else {
                    // Reached only with QoS on, a pauseDuration set, the start delay over and
                    // pauseDelayFrame quiet buffers in a row; a pauseDuration of 3 at 10 buffers
                    // per second stops after 30. The capture is then reported as an error and its
                    // PCM file deleted, with no WAV written.
                    throwException(onBeginRecordingListener, SilenceDetectedException()); return
                }
            }
            // Turn the record into a WAV file.
            if (!isRecordingInterrupted) {
                try {
                    val wavFilePath = "$outputFolderPath/$filename$WAV_FILE_EXTENSION"
                    //WAV converter requires a stream of recorded audio data and where to write the result.
                    val octStream = FileOutputStream(wavFilePath)
                    val iStream = FileInputStream(pcmFilePath)
                    // Channel count is 2 only for CHANNEL_IN_STEREO and bytes per sample 2 only
                    // for 16-bit PCM; every other setting maps to 1.
                    pcmToWave(
                        octStream,
                        iStream,
                        wroteBytes.toLong(),
                        (if (configuration.channelConfig == AudioFormat.CHANNEL_IN_STEREO) 2 else 1).toShort(),
                        configuration.sampleRateHz.toLong(),
                        (if (configuration.audioFormat == AudioFormat.ENCODING_PCM_16BIT) 2 else 1).toShort()
                    )
                    // The listener is read when the message runs, so it is the one finishRecording
                    // stored.
                    mainHandler.post { onRecordingFinishListener?.onSuccess(wavFilePath) }
                } catch (ex: Exception) {
                    mainHandler.post { onRecordingFinishListener?.onError(ex) }
                }
            }
        } catch (e: IOException) {
            // An IOException from opening or writing the PCM file goes to the begin listener and
            // clears the flag.
            throwException(onBeginRecordingListener, e)
        } finally {
            try {
                oStream?.close()
            } catch (ignore: IOException) { } // The recording is over, so ignore the exception

            try {
                record.release()
            } catch (e: IllegalStateException) { }

            // Runs on every exit from the try block, so after a successful finish only the WAV
            // file remains.
            File(pcmFilePath).delete()
        }
    }

    private fun throwException(
        onBeginRecordingListener: OnBeginRecordingListener,
        throwable: Throwable
    ) {
        // Clearing the flag lets a new beginRecording start and stops any loop still running.
        this@PcmAudioRecorderImpl.recording = false
        mainHandler.post { onBeginRecordingListener.onError(throwable) }
    }

    override fun finishRecording(
        onRecordingFinishListener: OnRecordingFinishListener?
    ) {
        // Ignored when nothing is running, so a late call cannot replace the stored listener.
        if (!this@PcmAudioRecorderImpl.recording) return
        this@PcmAudioRecorderImpl.onRecordingFinishListener = onRecordingFinishListener
        // Cleared after the listener is stored; the worker leaves its loop after the current read
        // and then builds the WAV.
        this@PcmAudioRecorderImpl.recording = false
    }

    override fun interruptAndDiscardRecording() {
        // Set before the flag is cleared so the worker skips the WAV step; if nothing is
        // recording, record resets it at the next start.
        this@PcmAudioRecorderImpl.isRecordingInterrupted = true
        this@PcmAudioRecorderImpl.finishRecording(null)
    }

    override fun isRecording() = this@PcmAudioRecorderImpl.recording

    /**
     * Reports 0 once recording stops, whatever level was last measured.
     */
    override fun getAmplitude() = if (isRecording()) amplitude else 0
}
