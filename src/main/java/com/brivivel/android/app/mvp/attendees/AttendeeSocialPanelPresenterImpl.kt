/*
 * Keeps the last attendee given to updateSocialInfo. On the main thread it builds the set of
 * social networks that are both enabled in the hub settings and connected on that attendee's
 * profile, and sends the set to the view. showProfile later uses the stored attendee to look up a
 * profile link for one network and asks the view to open it.
 */
package com.brivivel.android.app.mvp.attendees

import com.brivivel.android.app.model.SocialNetwork
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.mvp.BasePresenterKt
import com.brivivel.android.app.mvp.attendees.AttendeeSocialPanelPresenter.View
import com.brivivel.android.app.providers.datasets.AppSettingsProvider
import com.brivivel.android.app.utils.social.SocialMetadataHelper
import kotlinx.coroutines.launch

class AttendeeSocialPanelPresenterImpl(
        private val socialMetadataHelper: SocialMetadataHelper,
        private val appSettingsProvider: AppSettingsProvider
) : AttendeeSocialPanelPresenter, BasePresenterKt<View>() {

    private var attendee: Attendee? = null

    override fun showProfile(network: SocialNetwork) {
        // Does nothing until updateSocialInfo has stored an attendee, and also does nothing when
        // the helper finds no link.
        val userAttendee = attendee ?: return

        val profileLink = socialMetadataHelper.getSocialProfileUrl(userAttendee.profile(), network)
        if (profileLink != null) {
            view?.onOpenSocialProfile(profileLink)
        }
    }

    override fun updateSocialInfo(attendee: Attendee, isMe: Boolean) {
        this.attendee = attendee
        launch {
            // A missing profile gives an empty set. For example, three enabled networks with the
            // profile connected to one of them give a one-element set.
            val accounts = attendee.profile()?.let { profile ->
                SocialNetwork.values()
                        .asSequence()
                        .filter { SocialNetwork.isEnabled(it, appSettingsProvider.hubSettings) }
                        .filter { profile.isConnectedTo(it) }
                        .toSet()
            } ?: emptySet()

            view?.onSocialInfoReceived(accounts)
        }
    }
}
