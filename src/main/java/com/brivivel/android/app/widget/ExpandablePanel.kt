/*
 * Caps its own measured height at 160dp while collapsed, but leaves its first child measured at
 * full height so callers can tell whether there is more to show. Expanding or collapsing only
 * flips a flag and requests layout; the new height comes from the next measure pass.
 */
package com.brivivel.android.app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Shows its content cut to [collapsedHeight] until expanded; expandable when the content is taller. */
class ExpandablePanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    @Suppress("EnumEntryName")
    enum class ShowMoreMode { alwaysShown, whenExpandable }

    /**
     * 160dp in pixels, for example 320 at density 2.0, truncated to an int.
     */
    private val collapsedHeight = (COLLAPSED_DP * resources.displayMetrics.density).toInt()
    private var expanded = false
    var shadowMode = ShowMoreMode.whenExpandable
        private set
    var showMoreMode = ShowMoreMode.whenExpandable
        private set

    val isExpandable: Boolean
        get() = !expanded && (getChildAt(0)?.measuredHeight ?: 0) > collapsedHeight

    fun setShowMoreMode(shadowMode: ShowMoreMode, showMoreMode: ShowMoreMode) {
        this.shadowMode = shadowMode
        this.showMoreMode = showMoreMode
    }

    fun expand(animate: Boolean = true) {
        expanded = true
        requestLayout()
    }

    fun collapse(animate: Boolean = true) {
        expanded = false
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only the panel is clamped; content shorter than the cap keeps its own height.
        if (!expanded && measuredHeight > collapsedHeight) setMeasuredDimension(measuredWidth, collapsedHeight)
    }

    private companion object {
        const val COLLAPSED_DP = 160
    }
}
