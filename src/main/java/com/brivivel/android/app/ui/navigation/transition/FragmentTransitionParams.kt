/*
 * Holds the enter transition, the shared-element transition and the shared views for content that
 * replaces the current one. The nested Builder collects them one call at a time, and build() wraps
 * them.
 */
package com.brivivel.android.app.ui.navigation.transition

import android.view.View
import androidx.transition.Transition

/** Content swapped in place of the current one, entering with its transitions and shared views. */
class FragmentTransitionParams internal constructor(
        val enterTransition: Transition?,
        val sharedElementEnterTransition: Transition?,
        val sharedElements: Map<View, String>
) : TransitionParams() {
    class Builder internal constructor() {
        private var enter: Transition? = null
        private var sharedEnter: Transition? = null
        /**
         * Keyed by view, so adding the same view twice keeps only its last transition name.
         */
        private val shared = mutableMapOf<View, String>()

        fun enterTransition(transition: Transition) = apply { enter = transition }

        fun sharedElementEnterTransition(transition: Transition) = apply { sharedEnter = transition }

        fun addSharedElement(view: View, transitionName: String) = apply { shared[view] = transitionName }

        /**
         * May be called with nothing set, which gives null transitions and no shared views.
         */
        fun build() = FragmentTransitionParams(enter, sharedEnter, shared)
    }
}
