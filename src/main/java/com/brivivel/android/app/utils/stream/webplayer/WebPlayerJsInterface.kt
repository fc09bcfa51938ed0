/*
 * Bridges the player page's JavaScript calls to native callbacks. The WebView calls these methods
 * off the main thread, and each one posts a single runnable to the main looper that invokes every
 * callback in array order with the same arguments. Reports therefore arrive on the main thread in
 * the order the page sent them, after whatever is already queued there.
 */
package com.brivivel.android.app.utils.stream.webplayer

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * What the player page calls as `PlayerStateManager`. The page calls in on its own thread; the
 * callbacks run on the main thread.
 */
class WebPlayerJsInterface(private val callbacks: Array<WebPlayerCallback>) {
    private val main = Handler(Looper.getMainLooper())

    private fun each(block: (WebPlayerCallback) -> Unit) {
        // There is one post per report, not one per callback, so all callbacks handle a report in
        // the same main-thread turn.
        main.post { callbacks.forEach(block) }
    }

    @JavascriptInterface fun onPositionUpdated(position: Float) = each { it.onPositionUpdated(position) }

    @JavascriptInterface fun onVolumeUpdated(volume: Float) = each { it.onVolumeUpdated(volume) }

    @JavascriptInterface fun onSpeedUpdated(speed: Float) = each { it.onSpeedUpdated(speed) }

    @JavascriptInterface fun onMuteUpdated(muted: Boolean) = each { it.onMuteUpdated(muted) }

    @JavascriptInterface fun onPlaying(playing: Boolean) = each { it.onPlaying(playing) }

    @JavascriptInterface fun onInitialized(playerType: String, videoId: String) = each { it.onInitialized(playerType, videoId) }

    @JavascriptInterface fun onVideoUnavailable() = each { it.onVideoUnavailable() }

    @JavascriptInterface fun onVideoAccessRestricted() = each { it.onVideoAccessRestricted() }

    @JavascriptInterface fun onPlayerNotFound() = each { it.onPlayerNotFound() }
}
