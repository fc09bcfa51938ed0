/*
 * Keeps a header view, the child with id sticky_content, in step with a RecyclerView's scroll. On
 * every scroll, and once on attach, it looks up the section of the first visible row, lets the
 * indexer fill the header for it, and slides the header up as the next section's first row reaches
 * it. The list must use a LinearLayoutManager, since the cast fails otherwise.
 */
package com.brivivel.android.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.utils.StickyHeaderSectionIndexer

/**
 * Holds a list and, in its `sticky_content` child, the header of the list's top section, pushed up
 * by the next section's first row.
 */
class StickyHeaderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun attachToRecyclerView(recyclerView: RecyclerView, indexer: StickyHeaderSectionIndexer) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = doTheStickyThing(recyclerView, indexer)
        })
        doTheStickyThing(recyclerView, indexer)
    }

    fun doTheStickyThing(recyclerView: RecyclerView, indexer: StickyHeaderSectionIndexer) {
        val content = findViewById<View>(R.id.sticky_content)
        val first = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // No visible row, or no sections, hides the header.
        if (first == RecyclerView.NO_POSITION || indexer.sections.isEmpty()) {
            content.visibility = View.GONE
            return
        }
        content.visibility = View.VISIBLE
        val section = indexer.getSectionForPosition(first)
        indexer.updateHeaderView(this, section)
        // Null when there is no next section or when that section's first row is not laid out.
        val next = if (section + 1 < indexer.sections.size) recyclerView.layoutManager!!.findViewByPosition(indexer.getPositionForSection(section + 1)) else null
        // Offsets the header by the overlap: a header 48px high with the next row's top at 30
        // gives -18, and a row top at or below 48 gives 0.
        content.translationY = if (next != null && next.top < content.height) (next.top - content.height).toFloat() else 0f
    }
}
