package com.brivivel.android.app.mvp.sponsors

import com.brivivel.android.app.data.Followable
import com.brivivel.android.app.mvp.Presenter

/** The bookmark and notes menu of a guide item. */
interface GuideItemMenuPresenter : Presenter<GuideItemMenuPresenter.View> {
    fun setMenuOwner(menuOwner: Followable)

    fun addBookmark()

    fun addNote()

    interface View {
        fun onBookmarkUpdated(bookmarked: Boolean)

        fun onOpenNotes()

        fun onCreateNote()
    }
}
