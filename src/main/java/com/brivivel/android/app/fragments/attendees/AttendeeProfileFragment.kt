/*
 * Shows an attendee's name and the social networks they can be found on, and, on the user's own
 * profile, a badge link and a photo editor. One subscription per view waits until the attendee
 * request, the hub settings stream and the user attendee stream have each emitted before it
 * renders. The presenter is then given the attendee and reports back through onSocialInfoReceived
 * and onOpenSocialProfile.
 */
package com.brivivel.android.app.fragments.attendees

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.fragments.settings.EditAvatarBottomSheet
import com.brivivel.android.app.fragments.settings.EditAvatarItem
import com.brivivel.android.app.model.SocialNetwork
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.mvp.attendees.AttendeeSocialPanelPresenter
import com.brivivel.android.app.mvp.attendees.AttendeeSocialPanelPresenterImpl
import com.brivivel.android.app.providers.datasets.AppSettingsProvider
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.AttendeeParams
import com.brivivel.android.app.ui.navigation.params.ChatParticipantParams
import com.brivivel.android.app.ui.navigation.params.Empty
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.social.SocialMetadataHelper
import com.fasterxml.jackson.databind.ObjectMapper
import javax.inject.Inject
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber

/** An attendee's profile ([AttendeeParams]): the networks to find them on, and the user's own badge. */
class AttendeeProfileFragment : BaseAppFragmentKt(), AppStageInjectable, AttendeeSocialPanelPresenter.View {
    @Inject
    lateinit var rpcApi: RpcApi

    @Inject
    lateinit var mapper: ObjectMapper

    @Inject
    lateinit var appSettingsProvider: AppSettingsProvider

    @Inject
    lateinit var userAttendeeProvider: UserAttendeeProvider

    /**
     * Built lazily because mapper and appSettingsProvider are injected only after construction.
     */
    private val presenter by lazy { AttendeeSocialPanelPresenterImpl(SocialMetadataHelper(mapper), appSettingsProvider) }
    private var subscription: Subscription? = null

    override fun getLayoutResource() = R.layout.fragment_attendee

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        // zip pairs the sources' values in order, so nothing renders until all three have emitted,
        // and a failure in any of them ends the load with only a log; the settings and user values
        // are dropped, and only their arrival matters.
        subscription = Observable.zip(rpcApi.attendee(params<AttendeeParams>().attendeeId), appSettingsProvider.hubSettingsUpdates(),
                userAttendeeProvider.attendeeUpdates()) { attendee, _, _ -> attendee }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ attendee ->
                    val isMe = attendee.id == userAttendeeProvider.attendee()?.id
                    view.findViewById<TextView>(R.id.attendee_name).text = attendee.safeName
                    // Only the user's own profile shows the badge button, which opens the badge
                    // screen with the attendee as a chat participant.
                    view.findViewById<View>(R.id.attendee_badge).apply {
                        visibility = if (isMe) View.VISIBLE else View.GONE
                        setOnClickListener {
                            contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.BADGE,
                                    ChatParticipantParams(ChatParticipant(attendee.id, attendee.safeName), false)))
                        }
                    }
                    // The photo editor is likewise shown only on the user's own profile.
                    view.findViewById<View>(R.id.attendee_edit_photo).apply {
                        visibility = if (isMe) View.VISIBLE else View.GONE
                        setOnClickListener { editPhoto() }
                    }
                    presenter.updateSocialInfo(attendee, isMe)
                }, { Timber.w(it, "Attendee not loaded") })
    }

    /** The user's own photo: taken with the in-app camera or chosen from the gallery. */
    private fun editPhoto() {
        // The sheet dismisses itself before this listener runs; Camera switches to the in-app
        // camera, and any other choice opens a system image picker.
        EditAvatarBottomSheet.show(childFragmentManager, arrayListOf(EditAvatarItem.Camera, EditAvatarItem.Gallery)).setOnItemClick {
            if (it == EditAvatarItem.Camera) contentSwitcher().switchContent(ContentTypes.CAMERA, Empty.create())
            else startActivity(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
        }
    }

    /**
     * Unsubscribes before detaching, so no late result reaches the presenter or requireView after
     * the view is gone.
     */
    override fun onDestroyView() {
        subscription?.unsubscribe()
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Rebuilds the network buttons from scratch on each call, one per network; a tap asks the
     * presenter for that network's profile.
     */
    override fun onSocialInfoReceived(networks: Set<SocialNetwork>) {
        val list = requireView().findViewById<LinearLayout>(R.id.attendee_networks)
        list.removeAllViews()
        networks.forEach { network ->
            list.addView(Button(requireContext()).apply {
                text = network.name
                setOnClickListener { presenter.showProfile(network) }
            })
        }
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW; if none does, startActivity throws
     * ActivityNotFoundException.
     */
    override fun onOpenSocialProfile(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
