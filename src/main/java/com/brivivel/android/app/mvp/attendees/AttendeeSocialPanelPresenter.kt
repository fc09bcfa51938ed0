/*
 * Contract for the social panel: updateSocialInfo feeds in an attendee, the view receives the
 * networks to show, and showProfile leads to a profile URL to open.
 */
package com.brivivel.android.app.mvp.attendees

import com.brivivel.android.app.model.SocialNetwork
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.mvp.Presenter

/** The social networks an attendee can be found on. */
interface AttendeeSocialPanelPresenter : Presenter<AttendeeSocialPanelPresenter.View> {
    fun showProfile(network: SocialNetwork)

    fun updateSocialInfo(attendee: Attendee, isMe: Boolean)

    interface View {
        fun onOpenSocialProfile(url: String)

        fun onSocialInfoReceived(networks: Set<SocialNetwork>)
    }
}
