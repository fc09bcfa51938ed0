package com.brivivel.android.app.widget.behavior

import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar

/** A bar that a swipe does not dismiss. */
class NoSwipeSnackBarBehavior : BaseTransientBottomBar.Behavior() {
    override fun canSwipeDismissView(child: View): Boolean = false
}
