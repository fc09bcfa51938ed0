package com.brivivel.android.app.ui.navigation.transition

import android.view.View
import androidx.annotation.AnimRes
import com.brivivel.android.app.R

/** How content is opened: in a new activity, or in place of the current content. */
sealed class TransitionParams {
    /** A new activity, entering with [enterAnimation] or from [sharedView] when they are given. */
    class ActivityTransition internal constructor(@AnimRes val enterAnimation: Int = 0, val sharedView: View? = null) : TransitionParams() {
        class Builder internal constructor() {
            fun build(): TransitionParams = ActivityTransition()
        }
    }

    companion object {
        @JvmStatic
        fun buildActivityTransition() = ActivityTransition.Builder()

        @JvmStatic
        fun buildFragmentTransition() = FragmentTransitionParams.Builder()
    }
}

fun TransitionParams.ActivityTransition.Builder.slideUp(): TransitionParams =
        TransitionParams.ActivityTransition(enterAnimation = R.anim.slide_up)

fun TransitionParams.ActivityTransition.Builder.imagePreview(sharedView: View): TransitionParams =
        TransitionParams.ActivityTransition(sharedView = sharedView)
