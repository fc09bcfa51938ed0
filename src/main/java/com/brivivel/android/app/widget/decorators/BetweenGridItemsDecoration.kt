/*
 * Insets grid cells so that the gaps between columns and between rows are spacePx wide, while the
 * outer edges get no space.
 */
package com.brivivel.android.app.widget.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** [spacePx] between the cells of a grid, none at its edges. */
class BetweenGridItemsDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val columns = (parent.layoutManager as GridLayoutManager).spanCount
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % columns
        // For 3 columns and 30px, column 0 gets 0 left and 20 right, column 1 gets 10 and 10, and
        // column 2 gets 20 and 0. Each cell gives up 20px and each gap comes to 30.
        outRect.left = column * spacePx / columns
        outRect.right = spacePx - (column + 1) * spacePx / columns
        outRect.top = if (position >= columns) spacePx else 0
    }
}
