/*
 * Puts a divider below each child row, chosen by the row's view type. Types listed in
 * headerViewTypes get the header drawable, and every other type gets the list drawable.
 * getItemOffsets reserves the chosen drawable's height and onDraw paints it right under the row,
 * and both choose through dividerOf.
 */
package com.brivivel.android.app.widget.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** A divider under each row: one drawable under rows of the header view types, another under the others. */
class TwoWayDividerDecoration(context: Context?, @DrawableRes headerDivider: Int, private val headerViewTypes: List<Int>,
                              @DrawableRes listDivider: Int) : RecyclerView.ItemDecoration() {
    /**
     * Both drawables are loaded once, at construction; a null context or a missing resource throws
     * here.
     */
    private val header: Drawable = ContextCompat.getDrawable(context!!, headerDivider)!!
    private val list: Drawable = ContextCompat.getDrawable(context!!, listDivider)!!

    private fun dividerOf(view: View, parent: RecyclerView): Drawable? {
        val holder = parent.getChildViewHolder(view) ?: return null
        return if (holder.itemViewType in headerViewTypes) header else list
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A drawable with no intrinsic height reports -1, which is clamped to 0.
        outRect.set(0, 0, 0, dividerOf(view, parent)?.intrinsicHeight?.coerceAtLeast(0) ?: 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val divider = dividerOf(child, parent) ?: continue
            divider.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
