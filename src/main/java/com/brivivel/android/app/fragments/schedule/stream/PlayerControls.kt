/*
 * Defines the display modes and states a player's controls manager moves between; the HLS state
 * carries what the controls show during playback. Two helpers hide or show views.
 */
package com.brivivel.android.app.fragments.schedule.stream

import android.view.View

enum class ControlsAppearance { SHOWN, HIDDEN, SHOWN_PERMANENTLY }

interface PlayerControlsManager {
    fun toState(newState: PlayerControlsState)
}

abstract class PlayerControlsState {
    object NotInitialized : PlayerControlsState()
    object MeetingConnecting : PlayerControlsState()
    object MeetingAvailable : PlayerControlsState()
    data class InHLSMeeting(val isSeekEnabled: Boolean, val soundEnabled: Boolean, val playing: Boolean, val inLandscape: Boolean) :
            PlayerControlsState()
}

/**
 * GONE also takes the view out of layout, unlike INVISIBLE, so the remaining views can take its
 * space.
 */
fun makeGone(vararg views: View) = views.forEach { it.makeGone() }

fun makeVisible(vararg views: View) = views.forEach { it.makeVisible() }

fun View.makeGone() {
    visibility = View.GONE
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}
