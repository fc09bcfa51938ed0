/*
 * Stand-in for the LiveSwitch video SDK and its media server (outside code, not to be had here):
 * channels live in memory. A client joins a channel, and the invited callee's device (played
 * here) answers after answerDelayMillis and joins it; a remote participant can leave or send a
 * message. Listeners are called on the main thread. No media is captured or sent.
 */
package com.brivivel.liveswitch.sdk

import android.os.Handler
import android.os.Looper

class Participant(val clientId: String, val userId: String, val name: String)

object LiveSwitchServer {
    /** How long the callee's device takes to answer. */
    var answerDelayMillis = 1000L
    /** Users whose devices don't answer: joining a channel that invites them fails. */
    val unreachable = mutableSetOf<String>()

    private val channels = HashMap<String, MutableList<Pair<Participant, LiveSwitchClient.Listener>>>()
    private val main = Handler(Looper.getMainLooper())
    private var lastClientId = 0

    private val remoteDevice = object : LiveSwitchClient.Listener {}

    internal fun newClientId() = "c${++lastClientId}"

    internal fun join(channelId: String, me: Participant, listener: LiveSwitchClient.Listener) {
        val members = channels.getOrPut(channelId) { ArrayList() }
        members.forEach { (other, otherListener) ->
            main.post { listener.onRemoteJoined(other) }
            main.post { otherListener.onRemoteJoined(me) }
        }
        members.add(me to listener)
    }

    /** The remote side joins [channelId] as [userId] (the answering callee). */
    fun joinRemote(channelId: String, userId: String, name: String): Participant {
        val remote = Participant(newClientId(), userId, name)
        join(channelId, remote, remoteDevice)
        return remote
    }

    /** [clientId] leaves [channelId]; the callee's device hangs up once the caller is gone. */
    fun leave(channelId: String, clientId: String) {
        val members = channels[channelId] ?: return
        members.removeAll { it.first.clientId == clientId }
        if (members.all { it.second === remoteDevice }) channels.remove(channelId)
        members.forEach { (_, listener) -> main.post { listener.onRemoteLeft(clientId) } }
    }

    /** A message on the channel's data channel from [from] to the others. */
    fun send(channelId: String, from: Participant, text: String) {
        channels[channelId].orEmpty().filter { it.first != from }.forEach { (_, listener) -> main.post { listener.onMessage(from, text) } }
    }

    fun participants(channelId: String): List<Participant> = channels[channelId].orEmpty().map { it.first }

    internal fun post(delay: Long, action: () -> Unit) {
        main.postDelayed(action, delay)
    }
}

class LiveSwitchClient(private val userId: String, private val name: String) {
    interface Listener {
        fun onConnected() {}
        fun onFailed(reason: String) {}
        fun onRemoteJoined(participant: Participant) {}
        fun onRemoteLeft(clientId: String) {}
        fun onMessage(from: Participant, text: String) {}
    }

    private var channelId: String? = null
    private var me: Participant? = null
    /** Whether the local camera's video is sent. */
    var localVideo = false
    /** Whether the local microphone's audio is sent. */
    var localAudio = false

    /** Connects to [channelId] and rings [inviteeId], whose device answers as [inviteeName]. */
    fun join(channelId: String, inviteeId: String, inviteeName: String, listener: Listener) {
        val me = Participant(LiveSwitchServer.newClientId(), userId, name)
        this.channelId = channelId
        this.me = me
        LiveSwitchServer.post(0) {
            LiveSwitchServer.join(channelId, me, listener)
            listener.onConnected()
            LiveSwitchServer.post(LiveSwitchServer.answerDelayMillis) {
                if (this.me !== me) return@post
                if (inviteeId in LiveSwitchServer.unreachable) {
                    listener.onFailed("$inviteeId did not answer")
                } else if (LiveSwitchServer.participants(channelId).none { it.userId == inviteeId }) {
                    LiveSwitchServer.joinRemote(channelId, inviteeId, inviteeName)
                }
            }
        }
    }

    fun leave() {
        val channel = channelId ?: return
        me?.let { LiveSwitchServer.leave(channel, it.clientId) }
        me = null
        channelId = null
    }
}
