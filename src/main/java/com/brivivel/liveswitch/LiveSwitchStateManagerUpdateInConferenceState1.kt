/*
 * Offers the newest LiveSwitchState again with block applied to its conference state, running
 * synchronously on the calling thread.
 */
package com.brivivel.liveswitch

private class LiveSwitchStateManagerUpdateInConferenceState1(
    private val manager: LiveSwitchStateManager,
    private val block: (ConferenceState.InConference) -> ConferenceState.InConference
) {
    fun run() {
        manager.stateChannel.run {
            // Read once, so the type check and the copy use the same state.
            val state = value
            offer(
                if (state.conferenceState is ConferenceState.InConference) {
                    state.copy(conferenceState = block(state.conferenceState))
                } else {
                    state
                }
            )
        }
    }
}
