/*
 * Carries play, position, speed, volume and mute events from JavaScript in a WebView to a
 * WebPlayerStateManager. attach turns on JavaScript and registers a WebPlayerJsInterface that
 * wraps this watcher. detach removes that interface and cancels the manager's running updates.
 * State events reach the manager only after onInitialized has stored a video id and while the
 * watcher is attached, but the onInitialized and onPlayerNotFound listeners fire either way.
 */
package com.brivivel.android.app.utils.stream.webplayer

import android.annotation.SuppressLint
import android.webkit.WebView
import java.util.concurrent.atomic.AtomicBoolean

class WebPlayerStateWatcher (private val stateManager: WebPlayerStateManager) : WebPlayerCallback {

	private var started = AtomicBoolean()
	private var detached = AtomicBoolean(true)
	private var videoId: String? = null

	var onStarted: (() -> Unit)? = null
	var onInitialized: (() -> Unit)? = null
	var onPlayerNotFound: (() -> Unit)? = null

	private inline fun withVideo(crossinline block: (String) -> Unit) {
		videoId?.let {
			// compareAndSet(false, false) only reads the flag here, so the block runs just when a
			// video id is known and the watcher is attached.
			if (detached.compareAndSet(false, false)) {
				block(it)
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	fun attach(webView: WebView) {
		// Repeat calls do nothing until detach; page scripts reach this watcher under the name
		// PlayerStateManager.
		if (detached.compareAndSet(true, false)) {
			webView.settings.javaScriptEnabled = true
			webView.addJavascriptInterface(
				WebPlayerJsInterface(arrayOf(this)), "PlayerStateManager")
		}
	}

	fun detach(webView: WebView) {
		if (detached.compareAndSet(false, true)) {
			webView.removeJavascriptInterface("PlayerStateManager")
			stateManager.cancelRunningUpdates()
		}
	}

	override fun onInitialized(playerType: String, videoId: String) {
		onInitialized?.invoke()
		this.videoId = videoId
	}

	override fun onMuteUpdated(muted: Boolean) = withVideo {
		stateManager.onMuteUpdated(it, muted)
	}

	override fun onPlayerNotFound() {
		onPlayerNotFound?.invoke()
	}

	override fun onPlaying(playing: Boolean) {
		if (playing) {
			// started is never reset, so onStarted fires once per watcher, even across detach and
			// reattach.
			if (started.compareAndSet(false, true)) {
				onStarted?.invoke()
			}
		}

		withVideo {
			stateManager.onPlaying(it, playing)
		}
	}

	override fun onPositionUpdated(position: Float) = withVideo {
		stateManager.onPositionUpdated(it, position)
	}

	override fun onSpeedUpdated(speed: Float) = withVideo {
		stateManager.onSpeedUpdated(it, speed)
	}

	override fun onVideoAccessRestricted() {
		// currently unused
	}

	override fun onVideoUnavailable() {
		// currently unused
	}

	override fun onVolumeUpdated(volume: Float)  = withVideo {
		stateManager.onVolumeUpdated(it, volume)
	}
}
