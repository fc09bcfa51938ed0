package com.brivivel.android.app.utils;

import android.widget.SectionIndexer;

import com.brivivel.android.app.widget.StickyHeaderLayout;

/** A list's sections, and how the sticky header shows one. */
public interface StickyHeaderSectionIndexer extends SectionIndexer {
    void updateHeaderView(StickyHeaderLayout header, int section);
}
