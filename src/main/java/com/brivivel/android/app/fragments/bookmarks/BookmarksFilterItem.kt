package com.brivivel.android.app.fragments.bookmarks

/** A favourites filter: one feature's bookmarked items, [checked] when the list shows only them. */
class BookmarksFilterItem(val featureId: String, val title: String, val count: Int, val checked: Boolean, val iconId: String)
