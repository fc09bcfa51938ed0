/*
 * Backs a guide item's menu: it toggles the owner's bookmark, routes the note action and pushes
 * bookmark state to the view. setMenuOwner must be called before any action or attach, since every
 * method reads menuOwner.
 */
package com.brivivel.android.app.mvp.sponsors

import android.content.Context
import android.os.Vibrator
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.data.Followable
import com.brivivel.android.app.mvp.BasePresenterKt
import com.brivivel.android.app.providers.datasets.BookmarksNotesProvider
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class GuideItemMenuPresenterImpl(
        context: Context,
        @BriefcaseEventId private val eventId: String?,
        private val bookmarksNotesProvider: BookmarksNotesProvider
) : BasePresenterKt<GuideItemMenuPresenter.View>(), GuideItemMenuPresenter {

    /**
     * Fetched once from the context in init and reused for each bookmark tap.
     */
    private val vibratorService : Vibrator
    private lateinit var menuOwner: Followable

    init {
        this.vibratorService = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    override fun addBookmark() {
        // Gives a 20 millisecond haptic pulse before the bookmark state flips.
        vibratorService.vibrate(20)

        // Acts as a toggle: an owner that is already bookmarked is unbookmarked, otherwise a
        // bookmark is added for eventId.
        if (bookmarksNotesProvider.isBookmarked(menuOwner)) {
            bookmarksNotesProvider.removeBookmark(eventId, menuOwner)
        }
        else {
            bookmarksNotesProvider.addBookmark(eventId, menuOwner)
        }
    }

    override fun addNote() {
        // With one or more notes the view opens the existing notes; with zero it starts a new
        // note.
        val notesCount = bookmarksNotesProvider.getNotesCount(menuOwner)

        view?.let {
            if (notesCount > 0) {
                it.onOpenNotes()
            }
            else {
                it.onCreateNote()
            }
        }
    }

    override fun onViewAttached() {
        launchWithView(
                bookmarksNotesProvider
                        .bookmarksUpdatesFlow(menuOwner)
                        .map { briefcase -> briefcase != null && !briefcase.isBriefcaseHidden()}
                        .distinctUntilChanged()
        ) { isBookmarked -> onBookmarkUpdated(isBookmarked) }
    }

    override fun setMenuOwner(menuOwner: Followable) {
        this.menuOwner = menuOwner
    }
}
