/*
 * Reserves space for a drawable divider beside each item and draws it there. For each adapter
 * position, together with the item count, it chooses below only, above and below, or nowhere.
 * getItemOffsets and onDraw both ask the same edge helper, so the space reserved matches what is
 * drawn. A null divider reserves nothing and draws nothing.
 */
package com.brivivel.android.app.widget.decorators

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** [divider] at the edges of each item that [tolerance] picks; below every item by default. */
class DividerItemDecoration(private val divider: Drawable?, private val tolerance: DividerTolerance) : RecyclerView.ItemDecoration() {
    enum class Edge { BOTTOM, BOTH, NOTHING }

    interface DividerTolerance {
        fun needToDraw(position: Int, itemCount: Int): Edge
    }

    constructor(divider: Drawable?) : this(divider, { _, _ -> Edge.BOTTOM })

    constructor(divider: Drawable?, chooser: (position: Int, itemCount: Int) -> Edge) : this(divider, object : DividerTolerance {
        override fun needToDraw(position: Int, itemCount: Int) = chooser(position, itemCount)
    })

    private fun edge(view: View, parent: RecyclerView): Edge {
        val position = parent.getChildAdapterPosition(view)
        // An item with no adapter position gets NOTHING, and a missing adapter counts as zero
        // items.
        return if (position == RecyclerView.NO_POSITION) Edge.NOTHING else tolerance.needToDraw(position, parent.adapter?.itemCount ?: 0)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val height = divider?.intrinsicHeight ?: 0
        val edge = edge(view, parent)
        if (edge == Edge.BOTH) outRect.top = height
        if (edge != Edge.NOTHING) outRect.bottom = height
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val edge = edge(child, parent)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The top divider ends just above the child's top margin. With a height of 2 and a
            // child at top 100 with margin 4, it spans 94 to 96.
            if (edge == Edge.BOTH) draw(canvas, parent, divider, child.top - params.topMargin - divider.intrinsicHeight)
            if (edge != Edge.NOTHING) draw(canvas, parent, divider, child.bottom + params.bottomMargin)
        }
    }

    private fun draw(canvas: Canvas, parent: RecyclerView, divider: Drawable, top: Int) {
        // Spans the list's width inside its horizontal padding.
        divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight)
        divider.draw(canvas)
    }
}
