package com.brivivel.android.app.utils

import com.brivivel.android.app.widget.StickyHeaderLayout

/** A list in sections whose current section header stays on top. */
interface StickyHeaderSectionIndexer {
    fun getPositionForSection(sectionIndex: Int): Int

    fun getSectionForPosition(position: Int): Int

    fun getSections(): Array<Any>

    fun updateHeaderView(stickyHeaderLayout: StickyHeaderLayout, topVisibleSection: Int)
}
