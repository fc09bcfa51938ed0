/*
 * Tracks whether player controls are shown, hidden or shown permanently, and hides temporarily
 * shown controls after five seconds by posting hideAction to a Handler. Subclasses supply the
 * visual change through onShow and onHide. onShow runs only when leaving HIDDEN, and onHide runs
 * only when leaving SHOWN. toggleControls and switchAppearance both route through the private show
 * and hide. Each of these cancels any pending hide first, so at most one delayed hide is queued.
 * destroy removes that pending callback.
 */
package com.brivivel.android.app.fragments.schedule.stream

import android.os.Handler
import android.view.View

abstract class BaseControlsAppearanceManager(
        private val controlsLayout: View
) : ControlsAppearanceManager {

    companion object {
        private const val HIDE_CONTROLS_DELAY_MILLIS = 5000L
    }

    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper, and
     * hideAction runs on that thread.
     */
    private var hideHandler = Handler()
    private val hideAction = Runnable { this.hide() }

    /**
     * Starts pinned, so controls are visible and toggleControls does nothing until something
     * switches to SHOWN.
     */
    private var appearance = ControlsAppearance.SHOWN_PERMANENTLY

    override fun toggleControls() {
        when (appearance) {
            ControlsAppearance.SHOWN -> switchAppearance(ControlsAppearance.HIDDEN)
            ControlsAppearance.HIDDEN -> switchAppearance(ControlsAppearance.SHOWN)
            ControlsAppearance.SHOWN_PERMANENTLY -> {
                // permanently shown controls stay as they are
            }
        }
    }

    override fun switchAppearance(appearance: ControlsAppearance) = when (appearance) {
        ControlsAppearance.SHOWN -> show(false)
        ControlsAppearance.HIDDEN -> hide()
        ControlsAppearance.SHOWN_PERMANENTLY -> show(true)
    }

    /**
     * Restarts the five-second countdown. It posts even when the appearance is not SHOWN, but hide
     * then changes nothing.
     */
    fun updateHideDelay() {
        hideHandler.removeCallbacks(hideAction)
        hideDelayed()
    }

    abstract fun onHide()

    abstract fun onShow()

    fun <V: View> findControl(id: Int): V =
            controlsLayout.findViewById(id)

    fun getAppearance() = appearance

    private fun hide() {
        hideHandler.removeCallbacks(hideAction)
        // Only SHOWN can hide, so the timer and HIDDEN requests are ignored while
        // SHOWN_PERMANENTLY.
        if (appearance == ControlsAppearance.SHOWN) {
            onHide()
            appearance = ControlsAppearance.HIDDEN
        }
    }

    private fun hideDelayed() {
        hideHandler.postDelayed(hideAction, HIDE_CONTROLS_DELAY_MILLIS)
    }

    private fun show(permanently: Boolean) {
        hideHandler.removeCallbacks(hideAction)

        // Going from SHOWN to SHOWN_PERMANENTLY skips onShow and just cancels the timer.
        if (appearance == ControlsAppearance.HIDDEN) {
            onShow()
        }

        appearance = if (permanently) {
            ControlsAppearance.SHOWN_PERMANENTLY
        } else {
            hideDelayed()
            ControlsAppearance.SHOWN
        }
    }

    override fun destroy() {
        hideHandler.removeCallbacks(hideAction)
    }

}
