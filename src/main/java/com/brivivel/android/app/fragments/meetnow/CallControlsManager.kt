/*
 * Slides the meeting toolbar and leave button of a call screen in and out when the base appearance
 * manager shows or hides the controls. When built with status-bar control, it first reports the
 * new visibility to onShowControls: true on show and false on hide.
 */
package com.brivivel.android.app.fragments.meetnow

import android.view.View
import android.widget.ImageView

import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.schedule.stream.BaseControlsAppearanceManager
import com.brivivel.android.app.widget.PlayerToolbar

class CallControlsManager(
    controlsLayout: View,
    private val isWithStatusBarControl: Boolean,
    private val onShowControls: ((Boolean) -> Unit)
) : BaseControlsAppearanceManager(controlsLayout) {

    /**
     * Both views are looked up once, during construction, from the layout handed to the base
     * class.
     */
    val toolbar = findControl<PlayerToolbar>(R.id.meeting_toolbar)
    val leaveButton = findControl<ImageView>(R.id.meeting_button_leave)

    override fun onHide() {
        if (isWithStatusBarControl) {
            onShowControls(false)
        }
        leaveButton.slideOut(true)
        toolbar.slideOut(false)
    }

    override fun onShow() {
        if (isWithStatusBarControl) {
            onShowControls(true)
        }
        leaveButton.slideIn()
        toolbar.slideIn()
    }
}
