package com.brivivel.android.app.widget.controller

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.core.util.Consumer
import com.brivivel.android.app.model.features.items.Session
import javax.inject.Inject
import javax.inject.Provider
import com.brivivel.android.app.providers.datasets.RemindersProvider

/** The user's bookmarked sessions (kept on the device) and their star buttons. */
class SessionReminderController @Inject constructor(private val prefs: SharedPreferences,
                                                     private val reminders: Provider<RemindersProvider>) {
    fun bookmarks(): Set<String> = prefs.getStringSet(KEY, emptySet())!!

    fun isBookmarked(session: Session): Boolean = session.id() in bookmarks()

    fun bindBookmarkButton(session: Session?, button: View?) {
        button?.isSelected = session != null && isBookmarked(session)
    }

    /** Adds or removes the bookmark; [result] gets whether the session is bookmarked now. */
    fun onBookmarkClicked(session: Session?, context: Context, result: Consumer<Boolean>, showDialog: Boolean) {
        session ?: return
        val bookmarked = !isBookmarked(session)
        prefs.edit().putStringSet(KEY, if (bookmarked) bookmarks() + session.id() else bookmarks() - session.id()).apply()
        reminders.get().refreshReminders()
        result.accept(bookmarked)
    }

    /** Nothing to refresh: the bookmarks are read from the device on each call, so they are always current. */
    fun update() = Unit

    private companion object {
        const val KEY = "bookmarked_sessions"
    }
}
