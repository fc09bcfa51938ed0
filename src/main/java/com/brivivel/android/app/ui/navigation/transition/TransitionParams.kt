package com.brivivel.android.app.ui.navigation.transition

/** How content is opened: in a new activity, or in place of the current content. */
sealed class TransitionParams {
    class ActivityTransition internal constructor() : TransitionParams() {
        class Builder internal constructor() {
            fun build(): TransitionParams = ActivityTransition()
        }
    }

    class FragmentTransition internal constructor() : TransitionParams() {
        class Builder internal constructor() {
            fun build(): TransitionParams = FragmentTransition()
        }
    }

    companion object {
        @JvmStatic
        fun buildActivityTransition() = ActivityTransition.Builder()

        @JvmStatic
        fun buildFragmentTransition() = FragmentTransition.Builder()
    }
}
