/*
 * Turns session callbacks into published updates: state goes to a conflated channel that keeps
 * only the newest LiveSwitchState, while errors and events go to broadcast channels. Every update
 * is launched on the main dispatcher under one Job. Each state change reads the channel's current
 * value and offers an altered copy. Changes inside a conference pass through updateState and
 * updateInConference, which leave the state alone unless it is InConference.
 */
package com.brivivel.liveswitch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class LiveSwitchStateManager(
    internal val stateChannel: ConflatedBroadcastChannel<LiveSwitchState>,
    private val errorsChannel: BroadcastChannel<LiveSwitchError>,
    private val eventsChannel: BroadcastChannel<LiveSwitchEvent>
) : CoroutineScope {

    /**
     * Parent of every coroutine this scope launches, so cancelling it cancels all pending updates
     * together.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * The cancelled job stays in the context, so any update launched after this call is cancelled
     * too and never published.
     */
    fun cancelRunningUpdates() {
        job.cancel()
    }

    fun onInitialized() {
        // Reading value requires the channel to already hold a state; the copy keeps every other
        // field as it was.
        launch { stateChannel.run { offer(value.copy(initialized = true)) } }
    }

    fun onError(error: LiveSwitchError) {
        launch { errorsChannel.offer(error) }
    }

    fun clearError() {
        // An error is cleared by sending the None error, so listeners receive it as a new value.
        onError(LiveSwitchError.None)
    }

    fun onEvent(event: LiveSwitchEvent) {
        launch { eventsChannel.offer(event) }
    }

    fun clearEvent() {
        onEvent(LiveSwitchEvent.None)
    }

    /**
     * A null conference sets Disconnected; any other conference sets Connecting, replacing the
     * previous conference state.
     */
    fun onConference(conference: LiveSwitchConference?) {
        launch {
            stateChannel.run {
                offer(
                    value.copy(
                        conference = conference,
                        conferenceState = if (conference == null) ConferenceState.Disconnected else ConferenceState.Connecting
                    )
                )
            }
        }
    }

    fun onConferenceState(state: ConferenceState) {
        launch {
            stateChannel.run { offer(value.copy(conferenceState = state)) }
        }
    }

    fun onUserAdd(user: LiveSwitchUser) {
        updateInConference { it.copy(users = it.users + user) }
    }

    fun onUserRemove(clientId: String) {
        // Drops every user with a matching clientId; an unknown id leaves the list with the same
        // users.
        updateInConference { it.copy(users = it.users.filter { user -> user.clientId != clientId }) }
    }

    fun onUsersUpdated(users: List<LiveSwitchUser>) {
        updateInConference { it.copy(users = users) }
    }

    fun onUsersCleared() {
        updateInConference { it.copy(users = emptyList()) }
    }

    fun onConferenceMuted(muted: Boolean) {
        updateInConference { it.copy(muted = muted) }
    }

    fun onSharedScreen(sharingUserId: String?) {
        updateInConference { it.copy(sharingUserId = sharingUserId) }
    }

    /**
     * The block gets the current value as receiver, and its result is offered as the new state.
     */
    private inline fun updateState(crossinline block: suspend LiveSwitchState.() -> LiveSwitchState) {
        launch {
            stateChannel.run { offer(block(value)) }
        }
    }

    // Leaves the state untouched unless a conference is in progress.
    private inline fun updateInConference(crossinline block: (ConferenceState.InConference) -> ConferenceState.InConference) {
        updateState {
            if (conferenceState is ConferenceState.InConference) {
                copy(conferenceState = block(conferenceState))
            } else {
                this
            }
        }
    }
}
