/*
 * Gives the progress bar show and hide calls, which make it visible or remove it from the layout
 * with GONE.
 */
package com.brivivel.android.app.widget.progress

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/** An indeterminate progress wheel. */
class MaterialProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {
    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
