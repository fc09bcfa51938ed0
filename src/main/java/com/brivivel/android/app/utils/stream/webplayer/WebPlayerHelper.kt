/*
 * Acts as a single shared hub for web-embedded stream playback. It builds the player HTML for
 * YouTube, Wistia or Vimeo streams, feeds stream changes to a state manager, and publishes the
 * latest player state and stream events on conflated broadcast channels. initialize must run
 * before subscribe or leave, because both of those use durationManager. subscribe starts watching
 * the stream's duration, and leave cancels pending updates, stops the watch and resets the state.
 */
package com.brivivel.android.app.utils.stream.webplayer

import android.content.Context

import com.brivivel.android.app.model.features.items.WebStream
import com.brivivel.android.app.utils.stream.webplayer.templates.VimeoWebPlayer
import com.brivivel.android.app.utils.stream.webplayer.templates.WebPlayer
import com.brivivel.android.app.utils.stream.webplayer.templates.WistiaWebPlayer
import com.brivivel.android.app.utils.stream.webplayer.templates.YoutubeWebPlayer

import kotlinx.coroutines.channels.ConflatedBroadcastChannel

object WebPlayerHelper {

    /**
     * A conflated channel keeps only the newest value, so each new listener first gets the current
     * state.
     */
    val stateChannel = ConflatedBroadcastChannel(WebPlayerState())
    /**
     * Starts at None. A finished stream stays posted until clearEvent replaces it.
     */
    val eventsChannel = ConflatedBroadcastChannel<WebStreamEvent>(WebStreamEvent.None)

    private val stateManager = WebPlayerStateManager(stateChannel)

    private lateinit var durationManager: WebStreamDurationManager

    /**
     * The type is read from webStream, while the ID and URL come from stream. getPlayerHtml passes
     * the same object for both. Unknown types give null. The fullscreen flag flips the controls:
     * YouTube's fullscreen option is on only when fullscreen is false. Wistia shows its fullscreen
     * button only when fullscreen is true, and shows the control bar and loops only when it is
     * false.
     */
    private fun getPlayerAsset(webStream: WebStream,
                               stream: WebStream,
                               fullscreen: Boolean): WebPlayer? {
        return when (webStream.type) {
            "youtube" -> YoutubeWebPlayer(
                    stream.id,
                    stream.url,
                    YoutubeWebPlayer.YoutubePlayerOptions(
                            isAutoPlay = false,
                            isControls = true,
                            isFullscreen = !fullscreen,
                            isSubtitlesEnabled = true,
                            isAutoHideAnnotations = true
                    )
            )
            "wistia" -> WistiaWebPlayer(
                    stream.id,
                    stream.url,
                    WistiaWebPlayer.WistiaPlayerOptions(
                            isAutoPlay = false,
                            isPlugin = true,
                            isBigPlayButton = false,
                            isSmallPlayButton = true,
                            isFullscreenButton = fullscreen,
                            isControlBar = !fullscreen,
                            isGoogleAnalytics = false,
                            isAlternativeControlBar = false,
                            isShowPlaybackRateControl = true,
                            plugin_id = "000",
                            isHideTitle = false,
                            isControlsVisibleOnLoad = true,
                            isEmailCaptureForm = false,
                            isFollowAroundPage = true,
                            isShowPlaybackRateControlUsingArrowKeys = true,
                            isStillOnEnd = false,
                            isLoop = !fullscreen
                    )
            )
            "vimeo" -> VimeoWebPlayer(
                    stream.id,
                    stream.url,
                    VimeoWebPlayer.VimeoPlayerOptions(
                            isLoop = false,
                            isBackground = false,
                            isBadge = true,
                            isTitle = true,
                            isByline = false,
                            isTransparent = false,
                            isTextTrackColor = false
                    )
            )
            else -> null
        }
    }

    /**
     * Each call makes a new watcher, but all of them share the one stateManager.
     */
    fun createStateWatcher() = WebPlayerStateWatcher(stateManager)

    fun initialize(context: Context) {
        // The first context is kept, and later calls do nothing.
        if (!this::durationManager.isInitialized) {
            durationManager = WebStreamDurationManager(context)
        }
    }

    fun subscribe(stream: WebStream) {
        stateManager.onVideoUpdated(stream)
        // Once the stream has finished, report it and stop watching its duration
        durationManager.startWatching {
            eventsChannel.offer(WebStreamEvent.StreamFinished)
            durationManager.stopWatching()
        }
    }

    fun leave() {
        stateManager.cancelRunningUpdates()
        durationManager.stopWatching()

        // Resets listeners to a default state, so nothing from the old stream remains.
        stateChannel.offer(WebPlayerState())
    }

    fun getPlayerHtml(context: Context, stream: WebStream, fullscreen: Boolean): String? {
        return getPlayerAsset(stream, stream, fullscreen)?.getPlayerHtml(context)
    }

    /**
     * Replaces the held event with None, so later listeners do not receive an event that was
     * already handled.
     */
    fun clearEvent() {
        eventsChannel.offer(WebStreamEvent.None)
    }
}
