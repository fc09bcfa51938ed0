/*
 * Tests LiveSwitchStateManager through the conflated state channel it is given. Users, sharing and
 * muting are expected to change only during a conference. A new conference is expected to start
 * out connecting, and clearing it is expected to reset the state. After cancelRunningUpdates,
 * later calls are expected to leave the state alone.
 */
package com.brivivel.liveswitch

import android.os.Looper
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class LiveSwitchStateManagerTest {
    private val states = ConflatedBroadcastChannel(LiveSwitchState())
    private val manager = LiveSwitchStateManager(states, ConflatedBroadcastChannel(LiveSwitchError.None), ConflatedBroadcastChannel(LiveSwitchEvent.None))
    private val ada = LiveSwitchUser.LiveSwitchPresenter("c1", "a1", "a1", "Ada Lovelace")

    /**
     * Changes are only seen after the main looper is idled, so the looper is idled before the
     * latest conflated value is read.
     */
    private fun state(): LiveSwitchState {
        shadowOf(Looper.getMainLooper()).idle()
        return states.value
    }

    @Test
    fun usersChangeOnlyInAConferenceAndEachConferenceStartsConnecting() {
        // With no conference yet, adding the user is expected to leave the state Disconnected.
        manager.onUserAdd(ada)
        assertEquals(ConferenceState.Disconnected, state().conferenceState)

        manager.onConference(LiveSwitchConference("channel"))
        assertEquals(ConferenceState.Connecting, state().conferenceState)
        manager.onConferenceState(ConferenceState.InConference())
        manager.onUserAdd(ada)
        manager.onSharedScreen("a1")
        manager.onConferenceMuted(true)
        assertEquals(ConferenceState.InConference(listOf(ada), muted = true, sharingUserId = "a1"), state().conferenceState)
        // The user is removed by "c1", the first constructor argument of ada.
        manager.onUserRemove("c1")
        assertEquals(ConferenceState.InConference(muted = true, sharingUserId = "a1"), state().conferenceState)

        // Clearing the conference is expected to give a default state with only the conference set
        // to null and the state Disconnected.
        manager.onConference(null)
        assertEquals(LiveSwitchState(conference = null, conferenceState = ConferenceState.Disconnected), state())
    }

    @Test
    fun nothingChangesOnceTheUpdatesAreCancelled() {
        manager.onInitialized()
        assertTrue(state().initialized)
        manager.cancelRunningUpdates()
        // Without the cancel, this call would move the state to Connecting.
        manager.onConference(LiveSwitchConference("channel"))
        assertEquals(ConferenceState.Disconnected, state().conferenceState)
    }
}
