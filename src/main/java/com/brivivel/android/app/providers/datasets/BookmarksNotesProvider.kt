/*
 * Reads and writes bookmark and note briefcases for a followable item. The count and bookmark
 * checks take a snapshot of the briefcase state from the cursor, while bookmarksUpdatesFlow
 * follows that state over time. Writes go through BriefcaseHelper rather than the cursor.
 */
package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.data.Followable
import com.brivivel.android.app.data.reductor.meta.Briefcases
import com.brivivel.android.app.model.briefcase.bookmarks.FollowBriefcase
import com.brivivel.android.app.model.briefcase.bookmarks.NoteBriefcase
import com.brivivel.android.app.persistance.BriefcaseHelper
import com.brivivel.android.app.utils.asFlow
import com.yheriatovych.reductor.Cursor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class BookmarksNotesProvider(
        private val briefcaseCursor: Cursor<Briefcases.State>,
        private val briefcaseHelper: BriefcaseHelper
) {

    fun getNotesCount(followable: Followable): Int {
        val notes = briefcaseCursor.getState().briefcases()
                .filterIsInstance(NoteBriefcase::class.java)
        // Counts notes whose targetId equals the followable's id and that are not hidden; with no
        // note briefcases the result is 0.
        return if (!notes.isEmpty()) {
            notes.count { !it.isBriefcaseHidden && it.targetId == followable.id }
        } else 0
    }

    fun isBookmarked(followable: Followable): Boolean =
            briefcaseCursor.getState().briefcases()
                    .filterIsInstance(FollowBriefcase::class.java).any {
                        !it.isBriefcaseHidden && it.targetId == followable.id
                    }

    /**
     * Emits the first FollowBriefcase for the target on every state change, or null when there is
     * none; unlike isBookmarked, it does not skip hidden briefcases.
     */
    fun bookmarksUpdatesFlow(followable: Followable): Flow<FollowBriefcase?> = briefcaseCursor.asFlow()
            .map { briefcaseState ->
                briefcaseState.briefcases()
                        .filterIsInstance(FollowBriefcase::class.java)
                        .firstOrNull { it.targetId == followable.id }
            }

    /**
     * Removal is a save just like addBookmark, differing only in the false flag passed to
     * FollowBriefcase.create.
     */
    fun removeBookmark(eventId: String?, followable: Followable) {
        briefcaseHelper.save(FollowBriefcase.create(eventId, followable, false))
    }

    fun addBookmark(eventId: String?, followable: Followable) {
        briefcaseHelper.save(FollowBriefcase.create(eventId, followable, true))
    }

}
