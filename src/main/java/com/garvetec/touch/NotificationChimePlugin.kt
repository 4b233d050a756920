/*
 * Plays the device's default notification sound on request from the web layer. The mediaPlayer
 * field holds one player at a time: load creates it, each playSound releases it and puts a fresh
 * player in its place, and handleOnDestroy releases whichever one is held last.
 */
package com.garvetec.touch

import android.media.MediaPlayer
import android.provider.Settings
import android.util.Log
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "NotificationChime")
class NotificationChimePlugin : Plugin() {

    private lateinit var mediaPlayer: MediaPlayer

    /**
     * The player made here is never started; the first playSound releases it unplayed.
     */
    override fun load() {
        super.load()
        mediaPlayer = MediaPlayer.create(
            bridge.context,
            Settings.System.DEFAULT_NOTIFICATION_URI
        )
    }

    @PluginMethod
    fun playSound(call: PluginCall) {
        try {
            // Releasing the held player first stops any chime still sounding, so repeated calls
            // cut off the earlier sound rather than overlap.
            releaseMediaPlayer(mediaPlayer)

            mediaPlayer = MediaPlayer.create(
                bridge.context,
                Settings.System.DEFAULT_NOTIFICATION_URI
            )

            // Free the player once the chime has finished playing
            mediaPlayer.setOnCompletionListener { mp ->
                releaseMediaPlayer(mp)
            }

            mediaPlayer.start()
            // The call resolves once playback starts, not when the chime ends.
            call.resolve()

        } catch (e: Exception) {
            (e.localizedMessage ?: e.toString()).let{
                Log.v("play sound error", it)
                // The rejection carries the same text that was just logged.
                call.reject(it)
            }
        }
    }

    override fun handleOnDestroy() {
        super.handleOnDestroy()
        releaseMediaPlayer(mediaPlayer)
    }

    private fun releaseMediaPlayer(player: MediaPlayer) {
        if (::mediaPlayer.isInitialized) {
            // release() stops the player itself and is allowed in every state, after an earlier
            // release() too.
            player.release()
        }
    }
}
