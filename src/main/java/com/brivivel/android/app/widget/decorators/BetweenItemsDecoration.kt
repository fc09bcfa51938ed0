/*
 * Sets a top and/or bottom inset on each item from the DividerSettings that the chooser returns
 * for its position. The secondary constructors wrap simpler rules into a chooser that uses the top
 * edge. The predicate forms give zero space to position 0 and to any position the predicate
 * rejects. The spaceFor form uses its value for every position, including the first.
 */
package com.brivivel.android.app.widget.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space at an edge of each item, as [chooser] settles it per position. */
class BetweenItemsDecoration(private val chooser: DividerToleranceWithChoose) : RecyclerView.ItemDecoration() {
    enum class Edge { TOP, BOTTOM, BOTH, NOTHING }

    interface DividerTolerance {
        fun needToDraw(position: Int): Boolean
    }

    interface DividerToleranceWithChoose {
        fun needToDraw(position: Int): DividerSettings

        class DividerSettings(val spacePx: Int, val edge: Edge)
    }

    /** [spacePx] above every item but the first. */
    constructor(spacePx: Int) : this(spacePx, { true })

    /** [spacePx] above every item but the first for which [needToDraw] holds. */
    constructor(spacePx: Int, needToDraw: (position: Int) -> Boolean) : this(object : DividerToleranceWithChoose {
        override fun needToDraw(position: Int) = DividerToleranceWithChoose.DividerSettings(
                if (position > 0 && needToDraw(position)) spacePx else 0, Edge.TOP)
    })

    /**
     * Adapts the interface to the lambda form through a bound method reference.
     */
    constructor(spacePx: Int, tolerance: DividerTolerance) : this(spacePx, tolerance::needToDraw)

    /** [spaceFor] an item above it. */
    constructor(spaceFor: (position: Int) -> Int) : this(object : DividerToleranceWithChoose {
        override fun needToDraw(position: Int) = DividerToleranceWithChoose.DividerSettings(spaceFor(position), Edge.TOP)
    })

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Items with no adapter position, such as those being removed, keep the zero insets that
        // RecyclerView passes in.
        if (position == RecyclerView.NO_POSITION) return
        val settings = chooser.needToDraw(position)
        if (settings.edge == Edge.TOP || settings.edge == Edge.BOTH) outRect.top = settings.spacePx
        if (settings.edge == Edge.BOTTOM || settings.edge == Edge.BOTH) outRect.bottom = settings.spacePx
    }
}
