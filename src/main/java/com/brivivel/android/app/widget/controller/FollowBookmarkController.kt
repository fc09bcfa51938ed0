package com.brivivel.android.app.widget.controller

import android.content.SharedPreferences
import android.view.View
import javax.inject.Inject

/** The user's bookmarked guide items (kept on the device), by id, and their favourite buttons. */
class FollowBookmarkController @Inject constructor(private val prefs: SharedPreferences) {
    private fun bookmarks(): Set<String> = prefs.getStringSet(KEY, emptySet())!!

    fun isBookmarked(id: String): Boolean = id in bookmarks()

    /** Shows the button, selected when [id] is bookmarked; a tap adds or removes the bookmark. */
    fun bindBookmarkButton(id: String, button: View?) {
        button ?: return
        button.visibility = View.VISIBLE
        button.isSelected = isBookmarked(id)
        button.setOnClickListener {
            val bookmarked = !isBookmarked(id)
            prefs.edit().putStringSet(KEY, if (bookmarked) bookmarks() + id else bookmarks() - id).apply()
            it.isSelected = bookmarked
        }
    }

    private companion object {
        const val KEY = "bookmarked_items"
    }
}
