/*
 * Contracts between the meet-now screens and their presenters: an organization's attendee list,
 * the call settings before a call, the failed-meeting note, the running meeting, and the callee's
 * organization. ViewFunc is the function type for handing a value to a view.
 */
package com.brivivel.android.app.mvp.meetnow

import com.brivivel.android.app.adapters.meetnow.MeetNowDiffEvaluator
import com.brivivel.android.app.adapters.meetnow.MeetNowListItem
import com.brivivel.android.app.adapters.guide.details.DetailsItem
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.mvp.Presenter
import com.brivivel.android.app.ui.navigation.params.MeetingFailReason
import com.brivivel.android.app.ui.navigation.params.MeetingParams
import com.brivivel.liveswitch.LiveSwitchUser

/** A presenter's handler of values for its view. */
interface ViewFunc<V, T> : (V, T) -> Unit

interface MeetNowAttendeesPresenter : Presenter<MeetNowAttendeesPresenter.View> {
    fun reload()

    fun setOrganization(personaType: String, organizationFeatureId: String, organizationId: String)

    fun updateAttendees(oldItems: List<MeetNowListItem>)

    interface View {
        fun onReloading(reloading: Boolean)

        fun onInvalidateAttendees()

        fun onAttendeesUpdated(diff: MeetNowDiffEvaluator)
    }
}

interface MeetNowSettingsPresenter : Presenter<MeetNowSettingsPresenter.View> {
    fun setCamera(enabled: Boolean)

    fun setMicrophone(enabled: Boolean)

    fun startCall(meetingParams: MeetingParams)

    fun stopOngoingCall()

    fun stopVirtualSession()

    fun tryToStartCall(meetingParams: MeetingParams)

    interface View {
        fun onMyAttendeeReceived(attendee: Attendee)

        fun onSettingsReceived(cameraEnabled: Boolean, micEnabled: Boolean)

        fun onShowProgress(show: Boolean)

        fun onStartCall()

        fun onVirtualSessionInProgress()

        fun onAnotherCallInProgress(callee: Attendee)
    }
}

interface MeetingFailedPresenter : Presenter<MeetingFailedPresenter.View> {
    interface View {
        fun onShowError(directMessagingEnabled: Boolean)
    }
}

interface MeetingPresenter : Presenter<MeetingPresenter.View> {
    /**
     * Must come before startCall: MeetingPresenterImpl builds its MeetingParams here, and
     * startCall does nothing without them.
     */
    fun setCallee(calleeOrganizationId: String?, callee: Attendee, conversationId: String?)

    fun startCall()

    fun endCall()

    fun setCamera(enabled: Boolean)

    fun setMicrophone(enabled: Boolean)

    fun setLoudSpeaker(enabled: Boolean)

    fun pauseCamera()

    fun clearUnreadMessageCount()

    interface View {
        fun onCallCompleted()

        // The time left, split; 3725 seconds arrive as 1, 2, 5.
        fun onCallCountDown(hours: Int, minutes: Int, seconds: Int)

        fun onCallError()

        fun onCallFailed(reason: MeetingFailReason)

        // In MeetingPresenterImpl the duration is in minutes, from the manager.
        fun onCallTimeout(callDuration: Int)

        fun onCamera(enabled: Boolean)

        // isSharing is true when the conference has a sharing user.
        fun onInCall(opponent: LiveSwitchUser.LiveSwitchPresenter, isSharing: Boolean)

        fun onLoudSpeaker(enabled: Boolean)

        fun onMicrophone(enabled: Boolean)

        fun onReconnecting()

        fun onUnreadMessagesCountUpdate(value: Int)

        // Shown while no opponent has been seen yet; after one has, a lost opponent gives
        // onWaitingForOpponent and a new connect gives onReconnecting.
        fun onWaitingForAnswer()

        fun onWaitingForOpponent()
    }
}

interface MeetingOrganizationPresenter : Presenter<MeetingOrganizationPresenter.View> {
    /**
     * Sets the organization to look up; MeetingOrganizationPresenterImpl reads it on each config
     * update.
     */
    fun init(organizationId: String)

    interface View {
        // Exhibitor and sponsor each have an overload.
        fun onDetailsUpdated(exhibitor: Exhibitor)

        fun onDetailsUpdated(sponsor: Sponsor)

        // Level, locations, industries and tags rows, any of which may be absent.
        fun onTagsUpdated(items: List<DetailsItem>)
    }
}
