/*
 * Fills in presenter avatars and names for a LiveSwitch call, preferring data from the matching
 * Attendee in presenters over what the presenter object carries. Callers set presenters first, and
 * each update looks up the first attendee whose id equals presenterId. A match loads that
 * attendee's avatar and, when its safeName is not empty, its name. With no match it falls back to
 * presenterName and hides the icon if that name is blank.
 */
package com.brivivel.android.app.fragments.meetnow

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone

import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.utils.AvatarLoader
import com.brivivel.android.app.utils.dpToPx
import com.brivivel.liveswitch.LiveSwitchUser
import com.brivivel.liveswitch.view.PresenterViewHelper

class CallPresenterViewHelper(context: Context) : PresenterViewHelper {

    /**
     * Holding the application context avoids keeping the context passed in, such as an activity,
     * alive for as long as the helper lives.
     */
    private val appContext: Context = context.applicationContext

    /**
     * The whole list is replaced at once, and if ids repeat, the first attendee with a matching id
     * wins.
     */
    var presenters: List<Attendee> = emptyList()

    override fun update(
        presenter: LiveSwitchUser.LiveSwitchPresenter,
        presenterIcon: ImageView
    ) {
        val attendee = presenters.firstOrNull { it.id == presenter.presenterId }

        if (attendee != null) {
            update(presenterIcon, attendee)
        } else {
            update(presenterIcon, presenter.presenterName)
        }
    }

    override fun update(
        presenter: LiveSwitchUser.LiveSwitchPresenter,
        presenterName: TextView,
        presenterIcon: ImageView
    ) {
        val attendee = presenters.firstOrNull { it.id == presenter.presenterId }

        if (attendee != null) {
            update(presenterIcon, attendee)
            // An empty safeName falls back to the presenter's own name; for example, safeName ""
            // with presenterName "P1" shows "P1".
            presenterName.text = attendee.safeName.takeIf(String::isNotEmpty)
                ?: presenter.presenterName
        } else {
            update(presenterIcon, presenter.presenterName)
            presenterName.text = presenter.presenterName
        }
    }

    private fun updatePresenterView(
        presenter: LiveSwitchUser.LiveSwitchPresenter,
        onFound: ((Attendee) -> Unit),
        onNotFound: () -> Unit
    ) {
        val attendee = presenters.firstOrNull { it.id == presenter.presenterId }
        if (attendee != null) {
            onFound(attendee)
        } else {
            onNotFound()
        }
    }

    private fun update(view: ImageView, defaultName: String) {
        if (defaultName.isBlank()) {
            view.isGone = true
        } else {
            view.visibility = View.VISIBLE
            // Both avatar paths resize to dpToPx(56), so named and attendee avatars come out the
            // same size.
            AvatarLoader.with(appContext)
                .forItem(defaultName)
                .resize(dpToPx(56))
                .into(view)
        }
    }

    private fun update(view: ImageView, attendee: Attendee) {
        view.visibility = View.VISIBLE
        AvatarLoader.with(appContext)
            .forItem(attendee)
            .resize(dpToPx(56))
            .into(view)
    }
}
