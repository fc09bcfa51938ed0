/*
 * The presenter hands the view the attendees who liked a post and hides its progress.
 */
package com.brivivel.android.app.mvp.post

import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.mvp.Presenter

/** Who liked a post. */
interface LikesListPresenter : Presenter<LikesListPresenter.View> {
    interface View {
        fun showLikes(likes: List<Attendee>)

        fun hideProgress()
    }
}
