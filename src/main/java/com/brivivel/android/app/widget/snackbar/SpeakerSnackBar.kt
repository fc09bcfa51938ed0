package com.brivivel.android.app.widget.snackbar

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.brivivel.android.app.R
import com.brivivel.android.app.utils.dpToPx
import com.brivivel.android.app.widget.behavior.NoSwipeSnackBarBehavior
import com.google.android.material.snackbar.BaseTransientBottomBar

class SpeakerSnackBar(
    parent: ViewGroup,
    content: SpeakerSnackBarView
) : BaseTransientBottomBar<SpeakerSnackBar>(parent.context, parent, content, content) {

    init {
        (view as ViewGroup).apply {
            setBackgroundColor(Color.TRANSPARENT)
            val padding = 16.dpToPx()
            setPadding(padding, padding, padding, padding)
            // With clipping off, the content can draw into the 16dp padding and beyond it.
            clipChildren = false
            clipToPadding = false
        }
    }

    companion object {
        private fun findSuitableParent(view: View): ViewGroup? {
            var currentView: View? = view
            // Each plain FrameLayout met further up replaces this, so the outermost one is
            // returned.
            var fallbackParent: ViewGroup? = null
            do {
                when {
                    currentView is CoordinatorLayout -> {
                        // We've found a CoordinatorLayout, use it
                        return currentView
                    }
                    currentView is FrameLayout -> if (currentView.id == android.R.id.content) {
                        // If we've hit the decor content view, then we didn't find a CoL in the hierarchy,
                        // so use it.
                        return currentView
                    } else {
                        // It's not the content view but we'll use it as our fallback
                        fallbackParent = currentView
                    }
                }
                currentView = if (currentView != null) {
                    // A parent that is not a View, such as the view root, ends the walk.
                    when (val parent = currentView.parent) {
                        is View -> parent
                        else -> null
                    }
                } else null
            } while (currentView != null)

            // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
            return fallbackParent
        }

        @JvmStatic
        fun make(view: View): SpeakerSnackBar {
            val parent = findSuitableParent(view)
                ?: throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")

            val content = LayoutInflater.from(view.context)
                .inflate(R.layout.snackbar_session_speaker, parent, false) as SpeakerSnackBarView
            return SpeakerSnackBar(parent, content).apply {
                this.behavior = NoSwipeSnackBarBehavior()
            }
        }
    }
}
