/*
 * Drives the fullscreen HLS player's close, sound, play/pause and seek controls from
 * PlayerControlsState values, building on the appearance logic it inherits. toState sets which
 * views are visible and their checked states, then chooses an appearance. Connecting,
 * meeting-available and paused states pin the controls, while a playing state lets them auto-hide.
 * Dragging the seek bar pins the controls, and releasing it restarts the countdown. Hiding and
 * showing always fade the play/pause button. Only in landscape do they also report through
 * onShowControls, fade the background, slide the top buttons up and slide the seek bar down.
 */
package com.brivivel.android.app.fragments.schedule.stream

import android.view.View
import android.widget.ImageButton
import com.brivivel.android.app.R
import com.brivivel.android.app.utils.AnimationUtils
import com.brivivel.android.app.widget.PlayerRewindBar
import com.brivivel.android.app.widget.ToggleImageButton

class FullscreenHLSControlsManagerImpl(private val controlsLayout: View,
                                       private val onShowControls: (Boolean) -> Unit)
    : PlayerControlsManager, BaseControlsAppearanceManager(controlsLayout) {

    private val closeButton = findControl<ImageButton>(R.id.player_button_close)
    private val soundButton = findControl<ToggleImageButton>(R.id.player_button_sound)
    private val playPauseButton = findControl<ToggleImageButton>(R.id.player_button_play_pause)

    private val seekBar = findControl<PlayerRewindBar>(R.id.player_seek_bar)

    /**
     * Copied from the last InHLSMeeting state; it decides whether onHide and onShow move the bars
     * and background.
     */
    private var inLandscape: Boolean = false

    init {
        seekBar.setOnSeekInProgress { seekInProgress ->
            if (seekInProgress) {
                switchAppearance(ControlsAppearance.SHOWN_PERMANENTLY)
            } else {
                switchAppearance(ControlsAppearance.SHOWN)
            }
        }
    }

    /**
     * This is declared after the first init block, so it is initialized before the second init
     * block calls toState.
     */
    private var state: PlayerControlsState = PlayerControlsState.NotInitialized

    init {
        // NotInitialized matches no branch in toState, so this call only records the state and
        // leaves the appearance pinned.
        toState(state)
    }

    override fun toState(newState: PlayerControlsState) {
        when (newState) {
            PlayerControlsState.MeetingConnecting -> {
                makeGone(playPauseButton, soundButton, seekBar)
                makeVisible(closeButton)
                switchAppearance(ControlsAppearance.SHOWN_PERMANENTLY)
            }

            PlayerControlsState.MeetingAvailable -> {
                makeGone(playPauseButton, closeButton, soundButton, seekBar)
                switchAppearance(ControlsAppearance.SHOWN_PERMANENTLY)
            }

            is PlayerControlsState.InHLSMeeting -> {
                makeVisible(playPauseButton, closeButton, soundButton)

                if (newState.isSeekEnabled) {
                    seekBar.makeVisible()
                } else {
                    seekBar.makeGone()
                }

                soundButton.setChecked(newState.soundEnabled)
                // The play/pause toggle is checked while not playing, the inverse of how the sound
                // toggle tracks soundEnabled.
                playPauseButton.setChecked(!newState.playing)
                inLandscape = newState.inLandscape

                if (!newState.playing) {
                    switchAppearance(ControlsAppearance.SHOWN_PERMANENTLY)
                } else if (getAppearance() == ControlsAppearance.SHOWN_PERMANENTLY) {
                    switchAppearance(ControlsAppearance.SHOWN)
                }
            }
        }
        state = newState
    }

    override fun onHide() {
        playPauseButton.fade(false)

        if (inLandscape) {
            onShowControls(false)
            AnimationUtils.fadeOut(controlsLayout.background).start()
            closeButton.slideOut(true)
            soundButton.slideOut(true)
            seekBar.slideOut(false)
        }
    }

    override fun onShow() {
        playPauseButton.fade(true)

        if (inLandscape) {
            onShowControls(true)
            AnimationUtils.fadeIn(controlsLayout.background).start()
            closeButton.slideIn()
            soundButton.slideIn()
            seekBar.slideIn()
        }
    }

}
