/*
 * Drives the Meet Now pre-call settings screen: it shows the user's attendee and the camera and
 * microphone presets, and starts a call only when no other live stream is active. For a callee
 * with a profile id, tryToStartCall first asks the conversation provider for a direct
 * conversation. The conversation state handler then starts the call once that conversation is
 * created, or starts it anyway if creation fails. meetingParams is the state the two share: the
 * handler does nothing until tryToStartCall has stored it.
 */
package com.brivivel.android.app.mvp.meetnow

import com.brivivel.android.app.data.reductor.CallSettings
import com.brivivel.android.app.data.reductor.ConversationStatus
import com.brivivel.android.app.data.reductor.ConversationsState
import com.brivivel.android.app.data.reductor.meta.LiveStreamInfo
import com.brivivel.android.app.meetings.MeetingServiceManager
import com.brivivel.android.app.model.chat.ConversationConfig
import com.brivivel.android.app.model.chat.ConversationParty
import com.brivivel.android.app.mvp.BasePresenterKt
import com.brivivel.android.app.providers.datasets.ConversationProvider
import com.brivivel.android.app.providers.datasets.LiveStreamProvider
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider
import com.brivivel.android.app.providers.players.MeetingsProvider
import com.brivivel.android.app.ui.navigation.params.MeetingParams

import kotlinx.coroutines.flow.map

class MeetNowSettingsPresenterImpl(
    private val userAttendeeProvider: UserAttendeeProvider,
    private val meetingsProvider: MeetingsProvider,
    private val meetingServiceManager: MeetingServiceManager,
    private val liveStreamProvider: LiveStreamProvider,
    private val conversationProvider: ConversationProvider
) : BasePresenterKt<MeetNowSettingsPresenter.View>(), MeetNowSettingsPresenter {

    /**
     * Set by tryToStartCall and kept afterwards; on CREATED the new conversation is written into
     * this same object before the call starts.
     */
    private var meetingParams: MeetingParams? = null

    override fun onAttach() {
        // The attendee is shown once, at attach time, and only if the provider already has one.
        view?.apply {
            userAttendeeProvider.attendee()?.let {
                onMyAttendeeReceived(it)
            }
        }

        meetingsProvider.meetingUpdates()
            .map { it.preCallSettings }
            .liveData()
            .launchWithView(SettingsReceivedHandler)

        // A local class rather than an object, so it can read the presenter's meetingParams and
        // call startCall.
        class ConversationStateHandler : ViewFunc<MeetNowSettingsPresenter.View, ConversationsState> {
            override fun invoke(
                view: MeetNowSettingsPresenter.View,
                state: ConversationsState
            ) {
                // While no call attempt has been made, every conversation state is ignored,
                // including progress changes.
                meetingParams?.let { params ->
                    when (state.currentStatus) {
                        ConversationStatus.CREATING -> {
                            view.onShowProgress(true)
                        }
                        ConversationStatus.IDLE -> {
                            view.onShowProgress(false)
                        }
                        ConversationStatus.CREATED -> {
                            view.onShowProgress(false)
                            params.conversation = state.conversation
                            startCall(params)
                        }
                        ConversationStatus.ERROR -> {
                            view.onShowProgress(false)
                            // An error falls back to a call without a conversation only when it
                            // ends a creation attempt: CREATING then ERROR starts the call, while
                            // IDLE then ERROR only hides progress.
                            if (state.previousStatus === ConversationStatus.CREATING) {
                                startCall(params)
                            }
                        }
                        else -> {
                            // other statuses are ignored
                        }
                    }
                }
            }
        }

        conversationProvider.conversationUpdatesFlow()
                .liveData()
                .launchWithView(ConversationStateHandler())
    }

    override fun setCamera(enabled: Boolean) {
        meetingsProvider.presetCamera(enabled)
    }

    override fun setMicrophone(enabled: Boolean) {
        meetingsProvider.presetMicrophone(enabled)
    }

    /**
     * Starts the meeting service before notifying the view. It is reached either directly from
     * tryToStartCall or from the conversation state handler.
     */
    override fun startCall(meetingParams: MeetingParams) {
        meetingServiceManager.start(meetingParams)
        view?.onStartCall()
    }

    override fun stopOngoingCall() {
        // Does the same as stopVirtualSession: both clear whatever the live-stream provider holds.
        liveStreamProvider.stopAndClear()
    }

    override fun stopVirtualSession() {
        liveStreamProvider.stopAndClear()
    }

    override fun tryToStartCall(meetingParams: MeetingParams) {
        // Stored before branching, so the conversation state handler can use it when the created
        // state arrives.
        this.meetingParams = meetingParams
        val info = liveStreamProvider.getLiveStreamState().streamInfo
        when (info) {
            is LiveStreamInfo.VirtualSession -> view?.onVirtualSessionInProgress()
            is LiveStreamInfo.Meeting -> view?.onAnotherCallInProgress(info.callee)
            is LiveStreamInfo.None -> {
                // Without a profile id there is no one to address a conversation to, so the call
                // starts right away; with an id, the call waits for the conversation state
                // handler.
                val userId = meetingParams.callee.profile()?.id()
                if (userId != null) {
                    conversationProvider.create(initConversationConfig(userId))
                } else {
                    startCall(meetingParams)
                }
            }
        }
    }

    private fun initConversationConfig(userId: String): ConversationConfig {
        // Builds a direct conversation whose party lists only the callee.
        val conversationType = "direct"
        val party = ConversationParty(listOf(userId))
        return ConversationConfig(conversationType, party)
    }

    private object SettingsReceivedHandler :
        ViewFunc<MeetNowSettingsPresenter.View, CallSettings> {
        override fun invoke(view: MeetNowSettingsPresenter.View, settings: CallSettings) {
            view.onSettingsReceived(settings.cameraEnabled, settings.micEnabled)
        }
    }
}
