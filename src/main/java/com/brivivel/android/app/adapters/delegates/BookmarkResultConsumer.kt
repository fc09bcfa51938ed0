package com.brivivel.android.app.adapters.delegates

import androidx.core.util.Consumer

// Refreshes the bookmark button once the bookmark state is known.
internal class BookmarkResultConsumer(private val action: BookmarkClickAction) : Consumer<Boolean> {
    override fun accept(bookmarked: Boolean) {
        action.delegate.reminderController?.bindBookmarkButton(action.session, action.holder.favoriteButton)
        // Animates only when the session ends up bookmarked, then passes the state to whatever
        // callback the delegate holds at that moment.
        if (bookmarked) action.holder.animate()
        action.delegate.onBookmarkChangedAction?.accept(bookmarked)
    }
}
