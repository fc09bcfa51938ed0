/*
 * Keeps the Meet Now representative list in the view current. Once attached, it reloads the
 * provider every ten seconds from a timer and mirrors the provider's reload status into a spinner
 * plus an invalidation call. Lists the view hands back are turned into diffs against the
 * provider's current representatives. setOrganization must run before onAttach, because the status
 * subscription and every reload read its lateinit fields. The updates channel is created in
 * onAttach and closed in detachView, so updateAttendees and detachView both depend on onAttach
 * having run first.
 */
package com.brivivel.android.app.mvp.meetnow

import com.brivivel.android.app.adapters.meetnow.MeetNowDiffEvaluator
import com.brivivel.android.app.adapters.meetnow.MeetNowListItem
import com.brivivel.android.app.adapters.meetnow.MeetNowListItem.RepresentativeItem
import com.brivivel.android.app.data.reductor.MeetNowStatus
import com.brivivel.android.app.mvp.BasePresenterKt
import com.brivivel.android.app.providers.datasets.MeetNowProvider
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider
import com.brivivel.android.app.utils.throttleLatest

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.map

import java.util.Timer
import java.util.TimerTask

/**
 * Period of the background reload: 1000 ms × 10 gives 10 seconds between provider reloads.
 */
private const val MEET_NOW_UPDATE_INTERVAL = 1000L * 10

class MeetNowMembersPresenterImpl(
    private val meetNowProvider: MeetNowProvider,
    private val attendeeProvider: UserAttendeeProvider
) : BasePresenterKt<MeetNowAttendeesPresenter.View>(), MeetNowAttendeesPresenter {

    /**
     * Created in resubscribeOnPeriodicReload and cancelled in detachView; it stays null until the
     * first attach.
     */
    private var meetNowUpdater: Timer? = null

    private lateinit var personaType: String
    private lateinit var organizationFeatureId: String
    private lateinit var organizationId: String

    /**
     * Conflated channel that feeds the diff pipeline; a new one is created on every attach and
     * closed on detach.
     */
    private lateinit var meetNowUpdatesChannel: Channel<List<MeetNowListItem>>

    override fun onAttach() {
        // The status subscription is set up before the timer starts, and the timer's first reload
        // fires with no delay.
        subscribeOnRepresentativesReload()
        subscribeOnUpdatesListening()
        resubscribeOnPeriodicReload()
    }

    override fun detachView() {
        meetNowUpdater?.cancel()
        meetNowUpdatesChannel.close()
        super.detachView()
    }

    /**
     * Called from the Timer's background thread by the periodic task, as well as from whatever
     * thread the view uses.
     */
    override fun reload() {
        meetNowProvider.reload(personaType, organizationFeatureId, organizationId)
    }

    override fun setOrganization(personaType: String, organizationFeatureId: String, organizationId: String) {
        this.personaType = personaType
        this.organizationFeatureId = organizationFeatureId
        this.organizationId = organizationId
    }

    override fun updateAttendees(oldItems: List<MeetNowListItem>) {
        meetNowUpdatesChannel.safeOffer(oldItems)
    }

    private fun resubscribeOnPeriodicReload() {
        // A delay of 0 makes the first reload happen immediately; later ones follow every
        // MEET_NOW_UPDATE_INTERVAL until cancel is called.
        meetNowUpdater = Timer().apply {
            schedule(
                object : TimerTask() {
                    override fun run() {
                        reload()
                    }
                },
                0,
                MEET_NOW_UPDATE_INTERVAL
            )
        }
    }

    private fun subscribeOnUpdatesListening() {
        // CONFLATED keeps only the newest list offered, so a burst of updateAttendees calls
        // collapses to the last list before the throttle sees it.
        val updatesChannel = Channel<List<MeetNowListItem>>(Channel.CONFLATED)
        // the view's items are diffed against the provider's list, at most once per second
        updatesChannel
            .consumeAsFlow()
            .throttleLatest(1000)
            .map { MeetNowDiffEvaluator(it, createAttendeesList()).apply { calculate() } }
            .launchWithView(AttendeesUpdateHandler)
        meetNowUpdatesChannel = updatesChannel
    }

    private fun subscribeOnRepresentativesReload() {
        meetNowProvider
            .meetRepresentativesUpdates(organizationId)
            .map { it.status }
            .liveData()
            .launchWithView(ReloadStatusHandler)
    }


    /**
     * Builds the current list of representatives from the provider,
     * which MeetNowDiffEvaluator compares against the items the view shows.
     */
    private fun createAttendeesList(): List<MeetNowListItem> {
        val list = mutableListOf<MeetNowListItem>()
        meetNowProvider.getRepresentativesState().representatives.forEach {
            // A representative is flagged as the user's own entry when its id equals the current
            // attendee's id; the attendee is read again on every iteration.
            val myId = attendeeProvider.attendee()?.id
            list.add(RepresentativeItem(it, it.id == myId))
        }
        return list
    }

    private object ReloadStatusHandler : ViewFunc<MeetNowAttendeesPresenter.View, MeetNowStatus> {
        override fun invoke(view: MeetNowAttendeesPresenter.View, status: MeetNowStatus) {
            // Any status other than Reloading counts as finished: the spinner is hidden and the
            // view is told to invalidate its attendees.
            if (status == MeetNowStatus.Reloading) {
                view.onReloading(true)
            } else {
                view.onReloading(false)
                view.onInvalidateAttendees()
            }
        }
    }

    private object AttendeesUpdateHandler :
        ViewFunc<MeetNowAttendeesPresenter.View, MeetNowDiffEvaluator> {
        override fun invoke(view: MeetNowAttendeesPresenter.View, diff: MeetNowDiffEvaluator) {
            view.onAttendeesUpdated(diff)
        }
    }
}
