/*
 * Runs one meet-now call at a time, from the request to the hang-up. start ends any earlier call,
 * resets the flows, begins a meeting live stream and asks the backend to set up the meeting. The
 * reply goes either to connect, which joins the video channel with a LiveSwitchClient, or to
 * refused, which records why. The meeting, the client and the connect time are the shared state:
 * meeting is set only once the backend agrees, and end uses it to decide whether anything needs
 * tearing down. Client callbacks feed the LiveSwitchStateManager, whose conflated channels keep
 * only the latest state, error and event.
 */
package com.brivivel.android.app.meetings

import com.brivivel.android.app.data.reductor.meta.LiveStreamInfo
import com.brivivel.android.app.providers.datasets.LiveStreamProvider
import com.brivivel.android.app.providers.players.MeetingsProvider
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.ui.navigation.params.MeetingFailReason
import com.brivivel.android.app.ui.navigation.params.MeetingParams
import com.brivivel.liveswitch.ConferenceState
import com.brivivel.liveswitch.LiveSwitchConference
import com.brivivel.liveswitch.LiveSwitchError
import com.brivivel.liveswitch.LiveSwitchEvent
import com.brivivel.liveswitch.LiveSwitchState
import com.brivivel.liveswitch.LiveSwitchStateManager
import com.brivivel.liveswitch.LiveSwitchUser
import com.brivivel.liveswitch.sdk.LiveSwitchClient
import com.brivivel.liveswitch.sdk.Participant
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.HttpException
import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber

/**
 * Body of the start request: the callee's id, plus the conversation's id when the params carry
 * one.
 */
class MeetingRequest(val calleeId: String, val conversationId: String?)

/** A meeting the backend set up: its video channel, time limit, and the user as the channel knows them. */
class Meeting(val id: String, val channelId: String, val durationSeconds: Int, val userId: String, val userName: String)

/** Runs the one meet-now call: rings the callee through the backend, then joins the video channel. */
class MeetingServiceManager(
    private val rpcApi: RpcApi,
    private val meetings: MeetingsProvider,
    private val liveStreams: LiveStreamProvider
) {
    /**
     * Each channel is seeded with an initial state, or with None for the error and the event, so
     * subscribers always get a value. The state manager below writes into all three.
     */
    val stateChannel = ConflatedBroadcastChannel(LiveSwitchState())
    val errorsChannel = ConflatedBroadcastChannel<LiveSwitchError>(LiveSwitchError.None)
    val eventsChannel = ConflatedBroadcastChannel<LiveSwitchEvent>(LiveSwitchEvent.None)
    val stateManager = LiveSwitchStateManager(stateChannel, errorsChannel, eventsChannel)
    /** Why the backend refused the last call, if it did. */
    val failures = MutableStateFlow<MeetingFailReason?>(null)
    /** The messages received in the call, oldest first. */
    val messages = MutableStateFlow<List<LiveSwitchEvent.MessageReceived>>(emptyList())

    /**
     * Set in connect and cleared first thing in end; null means there is no meeting to end.
     */
    private var meeting: Meeting? = null
    private var client: LiveSwitchClient? = null
    /**
     * Wall-clock milliseconds at onConnected. It stays 0 until then, and remainingSeconds reads 0
     * as not yet running.
     */
    private var connectedAt = 0L

    fun start(params: MeetingParams) {
        // Leaves any previous call before the flows are reset, so its failure and messages don't
        // carry over.
        end()
        failures.value = null
        messages.value = emptyList()
        meetings.startWithPresets()
        // Registers the meeting's live stream and gives it end() as its callback.
        liveStreams.start(LiveStreamInfo.Meeting(params.callee)) { end() }
        stateManager.onInitialized()
        stateManager.clearError()
        // The backend's Meeting is handled on the main thread: success goes to connect and any
        // error to refused.
        rpcApi.startMeeting(MeetingRequest(params.callee.id, params.conversation?.id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ connect(it, params) }, { refused(it) })
    }

    /**
     * Stops the live stream that start began. A 409 is a refusal whose body says why: a body
     * containing "in-call" gives ON_ANOTHER_CALL and any other 409 body gives UNAVAILABLE. Every
     * other error, HTTP or not, becomes a connection failure carrying its message, or an empty
     * one.
     */
    private fun refused(error: Throwable) {
        liveStreams.stopAndClear()
        if (error is HttpException && error.code() == 409) {
            val status = error.response()?.errorBody()?.string().orEmpty()
            failures.value = if ("in-call" in status) MeetingFailReason.ON_ANOTHER_CALL else MeetingFailReason.UNAVAILABLE
        } else {
            stateManager.onError(LiveSwitchError.ConnectionFailed(error.message.orEmpty()))
        }
    }

    private fun connect(meeting: Meeting, params: MeetingParams) {
        val client = LiveSwitchClient(meeting.userId, meeting.userName)
        // Both are stored before applySettings so the saved camera and microphone choices reach
        // the new client; connectedAt is reset so the timer waits for onConnected.
        this.meeting = meeting
        this.client = client
        connectedAt = 0L
        applySettings()
        // The conference is announced with its channel before joining; end clears it later with
        // null.
        stateManager.onConference(LiveSwitchConference(meeting.channelId))
        client.join(meeting.channelId, params.callee.id, params.callee.safeName, object : LiveSwitchClient.Listener {
            override fun onConnected() {
                connectedAt = System.currentTimeMillis()
                stateManager.onConferenceState(ConferenceState.InConference())
            }

            // A failed join first tears the meeting down, which clears the conference, and then
            // reports the error.
            override fun onFailed(reason: String) {
                end()
                stateManager.onError(LiveSwitchError.ConnectionFailed(reason))
            }

            override fun onRemoteJoined(participant: Participant) {
                stateManager.onUserAdd(LiveSwitchUser.LiveSwitchPresenter(participant.clientId, participant.userId, participant.userId, participant.name))
            }

            override fun onRemoteLeft(clientId: String) {
                stateManager.onUserRemove(clientId)
            }

            override fun onMessage(from: Participant, text: String) {
                val message = LiveSwitchEvent.MessageReceived(from.name, text)
                // Appending builds a new, longer list, so the StateFlow sees a changed value and
                // emits it.
                messages.value = messages.value + message
                stateManager.onEvent(message)
            }
        })
    }

    /** Seconds left of the running call, null before it connects; the limit in [Meeting.durationSeconds]. */
    fun remainingSeconds(): Int? {
        val meeting = meeting ?: return null
        if (connectedAt == 0L) return null
        // For example, a 1800-second limit with the call connected 90.5 s ago gives 1800 - 90 =
        // 1710, since the division truncates. Past the limit the result is negative.
        return meeting.durationSeconds - ((System.currentTimeMillis() - connectedAt) / 1000).toInt()
    }

    /**
     * For example, 1800 seconds gives 30 and 90 seconds gives 1, because the division truncates;
     * with no meeting the result is 0.
     */
    fun durationMinutes() = (meeting?.durationSeconds ?: 0) / 60

    fun setCamera(enabled: Boolean) {
        meetings.setCamera(enabled)
        applySettings()
    }

    fun setMicrophone(enabled: Boolean) {
        meetings.setMicrophone(enabled)
        applySettings()
    }

    /**
     * Stops sending video without changing the stored setting, so a later applySettings restores
     * the camera as set.
     */
    fun pauseCamera() {
        client?.localVideo = false
    }

    /** Sends the camera and microphone as set (again after a pause). */
    fun applySettings() {
        val settings = meetings.getState().callSettings
        client?.localVideo = settings.cameraEnabled
        client?.localAudio = settings.micEnabled
    }

    /** Leaves the channel and ends the meeting on the backend; the conference is then disconnected. */
    fun end() {
        // Clearing meeting first makes any repeated end() return at once.
        val meeting = meeting ?: return
        this.meeting = null
        client?.leave()
        client = null
        // The backend call's outcome is only logged on failure; the local teardown doesn't wait
        // for it.
        rpcApi.endMeeting(meeting.id).subscribe({ }, { Timber.w(it, "Meeting not ended") })
        // Only a meeting's stream is stopped, so a different stream started since then keeps
        // playing.
        if (liveStreams.getLiveStreamState().streamInfo is LiveStreamInfo.Meeting) {
            liveStreams.stopAndClear()
        }
        stateManager.onConference(null)
    }
}
