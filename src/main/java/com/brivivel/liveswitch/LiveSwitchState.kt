package com.brivivel.liveswitch

/** What the call client knows: set up or not, the conference joined and where it stands. */
data class LiveSwitchState(
    val initialized: Boolean = false,
    val conference: LiveSwitchConference? = null,
    val conferenceState: ConferenceState = ConferenceState.Disconnected
)

/** A conference: the media server's channel. */
data class LiveSwitchConference(val channelId: String)

sealed class ConferenceState {
    object Disconnected : ConferenceState()
    object Connecting : ConferenceState()

    /** Joined: the other [users] in the channel, the audio muted, who shares the screen. */
    data class InConference(
        val users: List<LiveSwitchUser> = emptyList(),
        val muted: Boolean = false,
        val sharingUserId: String? = null
    ) : ConferenceState()
}

sealed class LiveSwitchUser {
    abstract val clientId: String

    /** A remote participant, shown by the presenter views. */
    data class LiveSwitchPresenter(
        override val clientId: String,
        val userId: String,
        val presenterId: String,
        val presenterName: String
    ) : LiveSwitchUser()
}

sealed class LiveSwitchError {
    object None : LiveSwitchError()
    data class ConnectionFailed(val reason: String) : LiveSwitchError()
}

sealed class LiveSwitchEvent {
    object None : LiveSwitchEvent()
    data class MessageReceived(val from: String, val text: String) : LiveSwitchEvent()
}
