/*
 * Republishes the newest LiveSwitchState with its conference state passed through block,
 * synchronously on the calling thread.
 */
package com.brivivel.liveswitch

private class LiveSwitchStateManagerUpdateInConferenceState5(
    private val manager: LiveSwitchStateManager,
    private val block: (ConferenceState) -> ConferenceState
) {
    fun run() {
        manager.stateChannel.run {
            val state = value
            offer(
                if (state.conferenceState is ConferenceState.InConference) {
                    state.copy(conferenceState = block(state.conferenceState))
                } else {
                    // Any conference state other than InConference is offered back unchanged, so
                    // block never sees it.
                    state
                }
            )
        }
    }
}
