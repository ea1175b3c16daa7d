/*
 * Plays one raw-resource sound with MediaPlayer and runs the player work on its own background
 * thread. initialize() must run before any other method, because it starts the HandlerThread,
 * creates the handler and builds the player. playAudio, pauseAudio and terminate post their work
 * to that handler, so the posted calls run one after another on a single thread. terminate
 * releases the player and then quits the thread.
 */
package com.gardadex.aos.everexromkit

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.HandlerThread

class AudioPlayer(
    private val filePath: String,
    private val context: Context
) {
    private var mediaPlayer: MediaPlayer? = null

    private lateinit var handlerThread: HandlerThread
    private lateinit var backgroundHandler: Handler

    fun initialize() {
        handlerThread = HandlerThread("Audio Player Thread")
        handlerThread.start()
        backgroundHandler = Handler(handlerThread.looper)

        // Only the text before the first dot is used as the raw resource name, so "beep.mp3" is
        // looked up as "beep".
        val fileName = filePath.split(".")
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributes.USAGE_ALARM)
            .build()

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mediaPlayer = MediaPlayer.create(
            context,
            context.resources.getIdentifier(
                fileName[0],
                "raw",
                context.packageName
            ),
            audioAttributes,
            audioManager.generateAudioSessionId()
        )

        mediaPlayer?.setAudioAttributes(audioAttributes)
    }

    fun playAudio(tag: String? = null) {
        val player = mediaPlayer
        if (player == null || player.isPlaying) return

        // A position at or past the duration means the last playback finished, so the player
        // rewinds to 0 before it starts again.
        if (player.currentPosition >= player.duration) {
            backgroundHandler.post {
                mediaPlayer?.seekTo(0)
                mediaPlayer?.start()
            }
        } else {
            backgroundHandler.post {
                mediaPlayer?.start()
            }
        }
    }

    fun getDuration() = mediaPlayer?.duration

    /**
     * When no player exists, this reports true.
     */
    fun isPlaying() = mediaPlayer?.isPlaying ?: true

    fun pauseAudio(isRestart: Boolean = false) {
        backgroundHandler.post {
            mediaPlayer?.pause()

            // Rewinding after the pause makes the next playAudio start from the beginning.
            if (isRestart) mediaPlayer?.seekTo(0)
        }
    }

    fun terminate() {
        if (backgroundHandler.looper.thread.isAlive) {
            backgroundHandler.post {
                mediaPlayer?.release()
                // Because later posted tasks use mediaPlayer?., they do nothing once this is null.
                mediaPlayer = null
                handlerThread.quitSafely()
            }
        }
    }


}
