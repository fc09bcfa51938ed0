package com.brivivel.android.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.utils.StickyHeaderSectionIndexer

/** Holds a list and keeps the header of its top visible section over it (in `sticky_content`). */
class StickyHeaderLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun attachToRecyclerView(recyclerView: RecyclerView, indexer: StickyHeaderSectionIndexer) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                doTheStickyThing(recyclerView, indexer)
            }
        })
    }

    fun doTheStickyThing(recyclerView: RecyclerView, indexer: StickyHeaderSectionIndexer) {
        val first = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
        val section = indexer.getSectionForPosition(first)
        val content = findViewById<View>(R.id.sticky_content)
        content.visibility = if (section < 0 || first <= 0) View.GONE else View.VISIBLE
        if (section >= 0) indexer.updateHeaderView(this, section)
    }
}
