/*
 * Drives the meeting screen from MeetingServiceManager: on attach it applies the settings, then
 * follows the conference state, errors, failures, received events and the meeting settings, and
 * ticks a countdown every second. The controls pass straight to the manager, or to
 * MeetingsProvider for the loud speaker. The flags below carry across state updates to tell a
 * first wait from a reconnect and a normal end from a timeout.
 */
package com.brivivel.android.app.mvp.meetnow

import com.brivivel.android.app.meetings.MeetingServiceManager
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.mvp.BasePresenterKt
import com.brivivel.android.app.providers.players.MeetingsProvider
import com.brivivel.android.app.ui.navigation.params.MeetingParams
import com.brivivel.liveswitch.ConferenceState
import com.brivivel.liveswitch.LiveSwitchError
import com.brivivel.liveswitch.LiveSwitchEvent
import com.brivivel.liveswitch.LiveSwitchState
import com.brivivel.liveswitch.LiveSwitchUser
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/** Shows the running call from the meeting service's conference state, and passes the controls on. */
class MeetingPresenterImpl(
    private val manager: MeetingServiceManager,
    private val meetings: MeetingsProvider
) : BasePresenterKt<MeetingPresenter.View>(), MeetingPresenter {

    private var params: MeetingParams? = null
    private var unreadMessages = 0
    /**
     * Set once an opponent is seen; later waits then show as reconnecting or waiting for the
     * opponent.
     */
    private var hadOpponent = false
    /**
     * Set on Connecting or InConference; at Disconnected it tells an ended call from one that
     * never connected.
     */
    private var connected = false
    /**
     * Set when time runs out, so the Disconnected that follows is not shown as completed.
     */
    private var timedOut = false

    override fun setCallee(calleeOrganizationId: String?, callee: Attendee, conversationId: String?) {
        params = MeetingParams(calleeOrganizationId, callee, conversationId?.let { Conversation(it) })
    }

    override fun onAttach() {
        manager.applySettings()
        launchWithView(manager.stateChannel.asFlow()) { showState(this, it) }
        // LiveSwitchError.None is not an error and is ignored.
        launchWithView(manager.errorsChannel.asFlow()) { if (it != LiveSwitchError.None) onCallError() }
        launchWithView(manager.failures.filterNotNull()) { onCallFailed(it) }
        launchWithView(manager.eventsChannel.asFlow()) {
            if (it is LiveSwitchEvent.MessageReceived) {
                // Counts MessageReceived events since the last clearUnreadMessageCount.
                unreadMessages++
                onUnreadMessagesCountUpdate(unreadMessages)
            }
        }
        launchWithView(meetings.meetingUpdates()) {
            onCamera(it.callSettings.cameraEnabled)
            onMicrophone(it.callSettings.micEnabled)
            onLoudSpeaker(it.loudSpeaker)
        }
        launch {
            while (true) {
                // countDown does nothing while the manager reports no remaining time.
                countDown()
                delay(1000)
            }
        }
    }

    private fun showState(view: MeetingPresenter.View, state: LiveSwitchState) {
        when (val conference = state.conferenceState) {
            ConferenceState.Connecting -> {
                connected = true
                if (hadOpponent) view.onReconnecting() else view.onWaitingForAnswer()
            }
            is ConferenceState.InConference -> {
                connected = true
                // The first presenter user is taken as the opponent.
                val opponent = conference.users.filterIsInstance<LiveSwitchUser.LiveSwitchPresenter>().firstOrNull()
                when {
                    opponent != null -> {
                        hadOpponent = true
                        view.onInCall(opponent, conference.sharingUserId != null)
                    }
                    hadOpponent -> view.onWaitingForOpponent()
                    else -> view.onWaitingForAnswer()
                }
            }
            // Connected and timed out shows nothing here, since countDown already reported the
            // timeout.
            ConferenceState.Disconnected -> when {
                connected && !timedOut -> view.onCallCompleted()
                !connected -> view.onWaitingForAnswer()
            }
        }
    }

    private fun countDown() {
        val left = manager.remainingSeconds() ?: return
        if (left <= 0) {
            timedOut = true
            val minutes = manager.durationMinutes()
            manager.end()
            withView { onCallTimeout(minutes) }
        } else {
            // Example: 3725 seconds left gives 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and 5
            // seconds.
            withView { onCallCountDown(left / 3600, left % 3600 / 60, left % 60) }
        }
    }

    override fun startCall() {
        params?.let {
            // Resetting keeps the last call's opponent from turning the new wait into
            // reconnecting.
            connected = false
            hadOpponent = false
            manager.start(it)
        }
    }

    override fun endCall() {
        manager.end()
    }

    override fun setCamera(enabled: Boolean) {
        manager.setCamera(enabled)
    }

    override fun setMicrophone(enabled: Boolean) {
        manager.setMicrophone(enabled)
    }

    override fun setLoudSpeaker(enabled: Boolean) {
        meetings.setLoudSpeaker(enabled)
    }

    override fun pauseCamera() {
        manager.pauseCamera()
    }

    override fun clearUnreadMessageCount() {
        // The view is not told here; the next MessageReceived reports a count from 1.
        unreadMessages = 0
        manager.stateManager.clearEvent()
    }
}
