/*
 * Adds a badge TextView at the frame's top end. The badge is shown only while showCounter(true) is
 * in effect and the count is above zero. Setting the value and setting the shown flag both go
 * through update, which also raises the badge above children added later.
 */
package com.brivivel.android.app.widget.notification

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.brivivel.android.app.utils.dpToPx

/** A frame with a round counter badge at its top end, shown when asked and above zero. */
class CounterFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * A 10dp radius on a 20dp-high badge rounds its ends fully. One digit makes a circle, and a
     * wider count makes a pill.
     */
    private val badge = GradientDrawable().apply { cornerRadius = dpToPx(10).toFloat() }
    val counterView = TextView(context).apply {
        background = badge
        setTextColor(android.graphics.Color.WHITE)
        gravity = Gravity.CENTER
        minWidth = dpToPx(20)
        visibility = View.GONE
    }
    private var value = 0
    private var shown = false

    init {
        addView(counterView, LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(20), Gravity.TOP or Gravity.END))
    }

    fun setCounterColor(color: Int) = badge.setColor(color)

    fun setCounterValue(value: Int) {
        this.value = value
        counterView.text = value.toString()
        update()
    }

    fun showCounter(show: Boolean) {
        shown = show
        update()
    }

    private fun update() {
        counterView.visibility = if (shown && value > 0) View.VISIBLE else View.GONE
        counterView.bringToFront()
    }
}
