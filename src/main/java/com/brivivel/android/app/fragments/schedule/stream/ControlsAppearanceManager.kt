/*
 * Defines the appearance-switching contract plus View animation helpers for implementers: a
 * vertical slide out and back, and an alpha fade that also sets clickability.
 */
package com.brivivel.android.app.fragments.schedule.stream

import android.view.View
import com.google.android.material.animation.AnimationUtils

interface ControlsAppearanceManager {

    fun switchAppearance(appearance: ControlsAppearance)

    fun toggleControls()

    fun View.slideOut(up: Boolean) {
        // For up, a view with bottom 120 moves by -120 and clears the parent's top edge. For down,
        // it moves by the parent height minus its top, which pushes it past the bottom edge.
        val height = if (up) -bottom else (parent as View).height - top
        animate().translationY(height.toFloat()).start()
    }

    fun View.slideIn() {
        animate().translationY(0F)
                .setInterpolator(AnimationUtils.DECELERATE_INTERPOLATOR)
                .start()
    }

    fun View.fade(show: Boolean) {
        isClickable = show
        animate().alpha(if (show) 1F else 0F).start()
    }

    fun destroy()

}
