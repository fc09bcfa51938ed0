/*
 * In-memory state holders for live features. MeetNowProvider and ConversationProvider each keep a
 * MutableStateFlow that an Rx backend call updates. ConversationListProvider reads chat
 * permissions from the current config. LiveStreamProvider remembers the running stream together
 * with its stop callback.
 */
package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.data.reductor.ConversationPermissions
import com.brivivel.android.app.data.reductor.ConversationStatus
import com.brivivel.android.app.data.reductor.ConversationsState
import com.brivivel.android.app.data.reductor.MeetNowStatus
import com.brivivel.android.app.data.reductor.RepresentativesState
import com.brivivel.android.app.data.reductor.meta.LiveStreamInfo
import com.brivivel.android.app.model.chat.ConversationConfig
import com.brivivel.android.app.providers.retroapi.RpcApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter

/** The representatives of an organization, reloaded from the backend on demand. */
class MeetNowProvider(private val rpcApi: RpcApi, private val appId: String) {
    private val state = MutableStateFlow(RepresentativesState())

    fun reload(personaType: String, organizationFeatureId: String, organizationId: String) {
        // Reloading keeps the previous representatives but records the new organization id, so
        // meetRepresentativesUpdates for that organization sees the reload at once.
        state.value = state.value.copy(organizationId = organizationId, status = MeetNowStatus.Reloading)
        // On error only the status changes to Error, and the organization id stays, so subscribers
        // for that organization receive it.
        rpcApi.meetNowRepresentatives(appId, organizationId, personaType, organizationFeatureId).subscribe(
                { state.value = RepresentativesState(organizationId, MeetNowStatus.Loaded, it) },
                { state.value = state.value.copy(status = MeetNowStatus.Error) })
    }

    /**
     * States of other organizations are skipped; as a state flow it does not re-emit a state equal
     * to the previous one.
     */
    fun meetRepresentativesUpdates(organizationId: String): Flow<RepresentativesState> = state.filter { it.organizationId == organizationId }

    fun getRepresentativesState(): RepresentativesState = state.value
}

/** Creates conversations on the backend, one at a time. */
class ConversationProvider(private val rpcApi: RpcApi) {
    private val state = MutableStateFlow(ConversationsState())

    fun create(config: ConversationConfig) {
        update(ConversationStatus.CREATING)
        rpcApi.createConversation(config).subscribe({ update(ConversationStatus.CREATED, it) }, { update(ConversationStatus.ERROR) })
    }

    private fun update(status: ConversationStatus, conversation: com.brivivel.android.app.model.chat.Conversation? = null) {
        // The status before this update is passed along with the new one. For example, CREATING
        // followed by CREATED gives CREATED, CREATING and the created conversation.
        state.value = ConversationsState(status, state.value.currentStatus, conversation)
    }

    fun conversationUpdatesFlow(): Flow<ConversationsState> = state
}

/** The event's conversations: what its chat allows. */
class ConversationListProvider(private val configs: AppConfigsProvider) {
    val permissions: ConversationPermissions
        get() = configs.appStageConfig?.data()?.chat() ?: ConversationPermissions()
}

/** What plays live now (a virtual session or a meeting), and how to stop it. */
class LiveStreamProvider {
    class LiveStreamState(val streamInfo: LiveStreamInfo, internal val stop: () -> Unit)

    /**
     * Starts with no stream and a stop that does nothing, so stopAndClear before any start runs an
     * empty stop.
     */
    @Volatile
    private var state = LiveStreamState(LiveStreamInfo.None) {}

    fun getLiveStreamState() = state

    fun start(info: LiveStreamInfo, stop: () -> Unit) {
        // A new start replaces the previous state without running its stop.
        state = LiveStreamState(info, stop)
    }

    /** Stops what plays and forgets it. */
    fun stopAndClear() {
        // The state is cleared before stop runs, so getLiveStreamState already reports None while
        // stop executes, and a start made from within stop is kept.
        val stop = state.stop
        state = LiveStreamState(LiveStreamInfo.None) {}
        stop()
    }
}
