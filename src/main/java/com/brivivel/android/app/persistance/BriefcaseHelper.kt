/*
 * Stores follows and notes in shared preferences and joins them with the session reminder
 * controller's bookmarks into one briefcases state. save writes a single change. state rebuilds
 * everything from preferences on each call, and cursor pushes a freshly built state to a
 * subscriber whenever any preference changes.
 */
package com.brivivel.android.app.persistance

import android.content.SharedPreferences
import com.brivivel.android.app.data.reductor.meta.Briefcases
import com.brivivel.android.app.model.briefcase.Briefcase
import com.brivivel.android.app.model.briefcase.bookmarks.FollowBriefcase
import com.brivivel.android.app.model.briefcase.bookmarks.NoteBriefcase
import com.brivivel.android.app.model.briefcase.bookmarks.ScheduleBriefcase
import com.brivivel.android.app.widget.controller.SessionReminderController
import com.yheriatovych.reductor.Cancelable
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.StateChangeListener
import javax.inject.Inject

/** Keeps the user's briefcases on the device: bookmarks (the guide lists' favourites), notes and bookmarked sessions. */
class BriefcaseHelper @Inject constructor(private val prefs: SharedPreferences, private val sessions: SessionReminderController) {
    /**
     * The non-null default makes the assertion hold. Shared preferences sets must not be changed
     * in place, so save builds new sets with plus and minus.
     */
    private fun follows(): Set<String> = prefs.getStringSet(FOLLOW_KEY, emptySet())!!

    /**
     * A target's notes live under NOTES_KEY plus its id; for example, target 42 uses notes_42.
     */
    private fun notes(targetId: String): Set<String> = prefs.getStringSet(NOTES_KEY + targetId, emptySet())!!

    fun save(briefcase: Briefcase) {
        // A hidden follow removes its target from the set, and any other follow adds it; adding an
        // id that is already there changes nothing. Notes form a set, so saving the same text
        // twice for a target keeps one copy.
        when (briefcase) {
            is FollowBriefcase -> prefs.edit().putStringSet(FOLLOW_KEY,
                    if (briefcase.isBriefcaseHidden) follows() - briefcase.targetId else follows() + briefcase.targetId).apply()
            is NoteBriefcase -> prefs.edit().putStringSet(NOTES_KEY + briefcase.targetId, notes(briefcase.targetId) + briefcase.text).apply()
        }
    }

    /**
     * Each note key gives its target back; for example, notes_42 holding two texts yields two
     * NoteBriefcase items for target 42.
     */
    fun state() = Briefcases.State(follows().map { FollowBriefcase(null, it, false) } +
            prefs.all.keys.filter { it.startsWith(NOTES_KEY) }.flatMap { key ->
                notes(key.removePrefix(NOTES_KEY)).map { NoteBriefcase(key.removePrefix(NOTES_KEY), it) }
            } + sessions.bookmarks().map(::ScheduleBriefcase))

    /** The briefcases now and after each change. */
    fun cursor() = object : Cursor<Briefcases.State> {
        override fun getState() = state()

        override fun subscribe(listener: StateChangeListener<Briefcases.State>): Cancelable {
            // Any preference change, including changes to keys this class does not own, rebuilds
            // the full state.
            val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> listener.onStateChanged(state()) }
            prefs.registerOnSharedPreferenceChangeListener(prefsListener)
            // Shared preferences hold their listeners weakly, so the returned Cancelable also
            // keeps the listener reachable until it is cancelled.
            return Cancelable { prefs.unregisterOnSharedPreferenceChangeListener(prefsListener) }
        }
    }

    private companion object {
        /** The key FollowBookmarkController keeps its bookmarks under. */
        const val FOLLOW_KEY = "bookmarked_items"
        const val NOTES_KEY = "notes_"
    }
}
