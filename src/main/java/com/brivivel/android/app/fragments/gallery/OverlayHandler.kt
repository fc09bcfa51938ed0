/*
 * Holds three observable flags (overlay visibility, media title visibility and page scroll
 * permission) and an optional auto-hide timer on the main looper. When auto-hide is on, show() and
 * onUserAction() cancel and repost one delayed hide, so the overlay hides five seconds after the
 * last show or interaction. hide() cancels any pending hide. The setters assign LiveData.value, so
 * they must be called on the main thread.
 */
package com.brivivel.android.app.fragments.gallery

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * State handler for overlay visibility and auto hide management.
 */
class OverlayHandler {

    private val _overlayVisibleLiveData = MutableLiveData(true)
    val overlayVisibleLiveData = _overlayVisibleLiveData as LiveData<Boolean>

    private val _showMediaTitleLiveData = MutableLiveData(true)
    val showMediaTitleLiveData = _showMediaTitleLiveData as LiveData<Boolean>

    private val _allowPageScrollLiveData = MutableLiveData(true)
    val allowPageScrollLiveData = _allowPageScrollLiveData as LiveData<Boolean>

    /**
     * Bound to the main looper so the delayed hide runs on the main thread, where LiveData.value
     * may be assigned.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var autoHideOverlay = false

    private val hideOverlayRunnable = Runnable {
        hide()
    }

    /**
     * The !! holds because the LiveData starts at true and is only ever assigned non-null
     * Booleans.
     */
    var overlayVisible: Boolean
        get() = overlayVisibleLiveData.value!!
        private set(value) {
            _overlayVisibleLiveData.value = value
        }

    var allowPageScroll: Boolean
        get() = allowPageScrollLiveData.value!!
        set(value) {
            _allowPageScrollLiveData.value = value
        }

    var showMediaTitle: Boolean
        get() = showMediaTitleLiveData.value!!
        set(value) {
            _showMediaTitleLiveData.value = value
            // touch overlay to trigger observers
            val overlay = overlayVisibleLiveData.value
            _overlayVisibleLiveData.value = overlay
        }

    /**
     * Methods performing overlay changes from user actions.
     */

    fun setAutoHideOverlay(autoHide: Boolean) {
        // Returns early when the flag is unchanged, so calling this again with true does not
        // restart a running countdown.
        if (autoHideOverlay == autoHide) {
            return
        }
        autoHideOverlay = autoHide
        // restart the auto hide delay
        if (autoHideOverlay) {
            handler.removeCallbacks(hideOverlayRunnable)
            handler.postDelayed(hideOverlayRunnable, AUTO_HIDE_OVERLAY_DELAY)
        } else {
            handler.removeCallbacks(hideOverlayRunnable)
        }
    }

    fun hide() {
        overlayVisible = false
        // Cancels any queued hide so it cannot fire later; this is harmless when the runnable
        // itself called hide().
        handler.removeCallbacks(hideOverlayRunnable)
    }

    fun show() {
        overlayVisible = true
        // restart the auto hide
        if (autoHideOverlay) {
            handler.removeCallbacks(hideOverlayRunnable)
            handler.postDelayed(hideOverlayRunnable, AUTO_HIDE_OVERLAY_DELAY)
        }
    }

    fun toggle() {
        if (overlayVisible) {
            hide()
        } else {
            show()
        }
    }

    fun onUserAction() {
        // reset the auto hide when user interacts
        if (autoHideOverlay) {
            handler.removeCallbacks(hideOverlayRunnable)
            handler.postDelayed(hideOverlayRunnable, AUTO_HIDE_OVERLAY_DELAY)
        }
    }

    companion object {
        /**
         * In milliseconds, as postDelayed expects.
         */
        private const val AUTO_HIDE_OVERLAY_DELAY: Long = 5000
    }
}
