/*
 * Plays a video inside a WebView loaded with the player page from WebPlayerHelper, and turns the
 * page's reports into a single PlayerState pushed to one listener. A load sets Loading. Once the
 * page finishes, a player check is sent, and the page's onInitialized for the same video id sets
 * initialized, flushes queued commands and sets PlayerLoaded. Later reports of position, volume,
 * speed, mute and playing fold into a WebStreamState, each one emitting Ready, while error reports
 * replace the state. Every load resets the queue and the stream state.
 */
package com.brivivel.android.app.utils.stream.webplayer

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brivivel.android.app.model.features.items.WebStream

/**
 * A video on the web player page, driven by [WebPlayerCommand]s. Commands given before the page
 * reports the player initialized wait, in order, and go out then.
 */
@SuppressLint("SetJavaScriptEnabled")
class WebViewVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        WebView(context, attrs), WebPlayerCallback {

    data class VideoData(val videoId: String, val videoType: String, val videoUrl: String)

    sealed class PlayerState {
        object Idle : PlayerState()
        object Loading : PlayerState()
        object PlayerLoaded : PlayerState()
        data class Ready(val video: VideoData, val state: WebStreamState) : PlayerState()
        open class Error : PlayerState()
        /**
         * A subclass of Error, so a check for Error also catches it.
         */
        object VideoNonEmbeddable : Error()
    }

    var fullscreen = false
    var state: PlayerState = PlayerState.Idle
        /**
         * Every assignment notifies the listener, even when the value equals the old one; for page
         * reports this happens on the main thread.
         */
        private set(value) {
            field = value
            listener?.invoke(value)
        }

    private var listener: ((PlayerState) -> Unit)? = null
    private var video: VideoData? = null
    private var initialized = false
    private var controls = false
    private var streamState = WebStreamState()
    /**
     * Holds commands given before initialization, in call order.
     */
    private val pending = ArrayList<WebPlayerCommand>()

    init {
        settings.javaScriptEnabled = true
        // Lets the page start media without a user gesture on the WebView.
        settings.mediaPlaybackRequiresUserGesture = false
        addJavascriptInterface(WebPlayerJsInterface(arrayOf(this)), JS_NAME)
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // Goes straight to perform rather than through command, so it is sent even though
                // initialized is still false.
                perform(WebPlayerCommand.CheckPlayer)
            }
        }
    }

    fun setOnPlayerStateChanged(listener: ((PlayerState) -> Unit)?) {
        this.listener = listener
    }

    /** With controls the page's own controls take the touches; without, the app's overlay drives it. */
    fun setControls(enabled: Boolean) {
        controls = enabled
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = controls && super.onTouchEvent(event)

    fun load(video: VideoData) {
        this.video = video
        // Reset before the new page loads, so reports and queued commands tied to the previous
        // video are dropped.
        initialized = false
        pending.clear()
        streamState = WebStreamState()
        val html = WebPlayerHelper.getPlayerHtml(context, WebStream(video.videoId, video.videoUrl, video.videoType), fullscreen)
        // With no page HTML the player stops in Error and nothing is loaded.
        if (html == null) {
            state = PlayerState.Error()
            return
        }
        state = PlayerState.Loading
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    fun play() = command(WebPlayerCommand.Play)

    fun pause() = command(WebPlayerCommand.Pause)

    /**
     * Only a Ready state that reports playing counts as playing. In any other state this sends
     * play, which is queued if the player has not initialized yet.
     */
    fun playPause() = if ((state as? PlayerState.Ready)?.state?.playing == true) pause() else play()

    fun switchTo(positionSeconds: Float) = command(WebPlayerCommand.SeekPosition(positionSeconds))

    fun volume(value: Float) = command(WebPlayerCommand.ChangeVolume(value))

    private fun command(command: WebPlayerCommand) {
        if (initialized) perform(command) else pending.add(command)
    }

    override fun destroy() {
        // The listener is dropped first, so reports still queued on the main thread change state
        // without notifying anyone.
        listener = null
        pending.clear()
        removeJavascriptInterface(JS_NAME)
        super.destroy()
    }

    override fun onInitialized(playerType: String, videoId: String) {
        // Ignores reports for any other video id, such as a late one from an earlier page, and any
        // repeat after the first.
        if (videoId != video?.videoId || initialized) return
        initialized = true
        // Queued commands go out in the order they were given, before the state says loaded.
        pending.forEach { perform(it) }
        pending.clear()
        state = PlayerState.PlayerLoaded
    }

    private fun update(block: (WebStreamState) -> WebStreamState) {
        // Without a video, or before initialization, a report is dropped and the state stays as it
        // is. For example, position 12.5 followed by playing true yields Ready with both fields
        // set, because each step copies the previous stream state.
        val video = video ?: return
        if (initialized) {
            streamState = block(streamState)
            state = PlayerState.Ready(video, streamState)
        }
    }

    override fun onPositionUpdated(position: Float) = update { it.copy(position = position) }

    override fun onVolumeUpdated(volume: Float) = update { it.copy(volume = volume) }

    override fun onSpeedUpdated(speed: Float) = update { it.copy(speed = speed) }

    override fun onMuteUpdated(muted: Boolean) = update { it.copy(muted = muted) }

    override fun onPlaying(playing: Boolean) = update { it.copy(playing = playing) }

    override fun onVideoUnavailable() {
        state = PlayerState.Error()
    }

    override fun onVideoAccessRestricted() {
        state = PlayerState.VideoNonEmbeddable
    }

    override fun onPlayerNotFound() {
        state = PlayerState.Error()
    }

    private companion object {
        const val JS_NAME = "PlayerStateManager"
    }
}
