/*
 * Holds one immutable MeetingsState in a StateFlow. Each setter replaces it with a copy that
 * changes a single field. Pre-call settings and call settings are separate copies: setCamera and
 * setMicrophone change only the call settings, and presetCamera and presetMicrophone change only
 * the pre-call ones.
 */
package com.brivivel.android.app.providers.players

import com.brivivel.android.app.data.reductor.MeetingsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** The camera, microphone and loud speaker chosen before and during a call. */
class MeetingsProvider {
    private val state = MutableStateFlow(MeetingsState())

    fun meetingUpdates(): Flow<MeetingsState> = state

    fun getState() = state.value

    fun presetCamera(enabled: Boolean) {
        state.value = state.value.run { copy(preCallSettings = preCallSettings.copy(cameraEnabled = enabled)) }
    }

    fun presetMicrophone(enabled: Boolean) {
        state.value = state.value.run { copy(preCallSettings = preCallSettings.copy(micEnabled = enabled)) }
    }

    /** A call starts with the settings chosen before it. */
    fun startWithPresets() {
        // This overwrites every call setting, so camera or microphone changes made earlier through
        // setCamera or setMicrophone are lost.
        state.value = state.value.run { copy(callSettings = preCallSettings) }
    }

    fun setCamera(enabled: Boolean) {
        state.value = state.value.run { copy(callSettings = callSettings.copy(cameraEnabled = enabled)) }
    }

    fun setMicrophone(enabled: Boolean) {
        state.value = state.value.run { copy(callSettings = callSettings.copy(micEnabled = enabled)) }
    }

    fun setLoudSpeaker(enabled: Boolean) {
        state.value = state.value.copy(loudSpeaker = enabled)
    }
}
