/*
 * Adds a checked flag to an image button and exposes it through the drawable state, so a
 * state-list image shows its checked variant. setChecked refreshes the drawable state only when
 * the flag actually changes, and toggle goes through setChecked.
 */
package com.brivivel.android.app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageButton

/** An image button with a checked state, drawn by a state-list image. */
class ToggleImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatImageButton(context, attrs), Checkable {
    private var checked = false

    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun isChecked() = checked

    override fun toggle() = setChecked(!checked)

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for one spare slot so that mergeDrawableStates has room to add state_checked.
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (checked) mergeDrawableStates(state, intArrayOf(android.R.attr.state_checked))
        return state
    }
}
