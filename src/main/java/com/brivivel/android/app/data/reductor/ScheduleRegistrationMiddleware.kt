/*
 * Carries out the schedules' backend work as store middleware, after reducers have seen each
 * action. When an event config loads, each registration schedule's registration is fetched,
 * followed by its sessions' seat counts. Registration steps look up the registration event id
 * through the ticket's schedule and call the API. On success they dispatch the seats and then the
 * new registration; on failure they dispatch an error tagged with the step's id. Results and
 * errors are handled on the Android main thread.
 */
package com.brivivel.android.app.data.reductor

import com.brivivel.android.app.model.config.AppStageConfig
import com.brivivel.android.app.model.config.scheduleFeatures
import com.brivivel.android.app.model.registration.Registration
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.yheriatovych.reductor.Action
import com.yheriatovych.reductor.Actions
import com.yheriatovych.reductor.Dispatcher
import com.yheriatovych.reductor.Middleware
import com.yheriatovych.reductor.Store
import retrofit2.HttpException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber

/**
 * The schedules' work with the backend: loads the registration of each registration schedule of a
 * loaded config, its sessions' seats, and posts the steps of [TicketRegistrationAction]s.
 */
class ScheduleRegistrationMiddleware(private val api: () -> RpcApi) : Middleware<AppState> {
    /**
     * Reductor creates these action builders from the interfaces, so their types match the strings
     * the reducers compare against.
     */
    private val schedules = Actions.from(SchedulesActions::class.java)
    private val tickets = Actions.from(TicketRegistrationActions::class.java)

    /**
     * The action goes to `next` first, so the state already reflects it, for example the newly
     * loaded config, before any backend call starts. Non-`Action` objects such as the sealed steps
     * also pass through `next`.
     */
    override fun create(store: Store<AppState>, next: Dispatcher) = Dispatcher { action ->
        next.dispatch(action)
        when (action) {
            is Action -> if (action.type == "AppConfigsActions.loaded") loadRegistrations(store, action.getValue(0), action.getValue(1))
            is SchedulesModificationAction.UpdateSessionsStats -> loadStats(store, action.eventId)
            is TicketRegistrationAction.StartRegistration -> store.dispatch(tickets.start(action.ticket))
            is TicketRegistrationAction.AddSession -> post(store, action.session.settings().featureId(), action) { eventId ->
                api().registerSession(eventId, action.ticketId, action.session.id(), action.overlappedSessions.joinToString(",") { it.id() })
            }
            is TicketRegistrationAction.RemoveSession -> post(store, action.session.settings().featureId(), action) { eventId ->
                api().unregisterSession(eventId, action.ticketId, action.session.id())
            }
            is TicketRegistrationAction.CompleteRegistration -> post(store, scheduleOf(store, action.ticketId), action) { eventId ->
                api().completeRegistration(eventId, action.ticketId)
            }
        }
    }

    /**
     * One request is made per schedule feature that has a registration. Each success stores the
     * registration and then loads seats if it has a registration event id; a failure is only
     * logged.
     */
    private fun loadRegistrations(store: Store<AppState>, appId: String, config: AppStageConfig) {
        config.data()?.scheduleFeatures()?.filter { it.registration() != null }?.forEach { schedule ->
            onMain(api().scheduleRegistration(appId, schedule.id()), {
                store.dispatch(schedules.registrationLoaded(schedule.id(), it))
                it.registrationEventId?.let { eventId -> loadStats(store, eventId) }
            }) {
                Timber.w(it, "No registration for %s", schedule.id())
            }
        }
    }

    /**
     * `api()` is called for each request, so every request uses the `RpcApi` the supplier returns
     * at that moment.
     */
    private fun loadStats(store: Store<AppState>, eventId: String) =
            onMain(api().sessionsStats(eventId), { store.dispatch(schedules.sessionsStatsLoaded(it)) }) { Timber.w(it, "No seats") }

    /**
     * Returns the first schedule whose registration contains the ticket, or null, which `post`
     * turns into a failure.
     */
    private fun scheduleOf(store: Store<AppState>, ticketId: String): String? =
            store.state.schedules.configs.entries.firstOrNull { (_, config) -> config.registration?.tickets?.any { it.id == ticketId } == true }?.key

    /** Posts a step of a ticket's registration to its schedule's registration; a refused step is the action's error. */
    private fun post(store: Store<AppState>, scheduleId: String?, action: TicketRegistrationAction, call: (String) -> Observable<Registration>) {
        // A null schedule or a schedule without a registration event id means nothing can be
        // posted, so the step fails with no error.
        val eventId = scheduleId?.let { store.state.schedules.findConfig(it).registration?.registrationEventId }
        if (eventId == null) {
            store.dispatch(failure(action, null))
            return
        }
        // The seats come first, so the registration is shown with them.
        onMain(call(eventId).flatMap { registration -> api().sessionsStats(eventId).map { registration to it } }, { (registration, seats) ->
            store.dispatch(schedules.sessionsStatsLoaded(seats))
            // `scheduleId` is non-null here because a non-null `eventId` could only come from it.
            store.dispatch(schedules.registrationLoaded(scheduleId, registration))
        }) { error ->
            Timber.w(error, "Registration step refused")
            // The failure is dispatched first, then the seats are reloaded, because the refusal
            // may come from counts that have changed on the server.
            store.dispatch(failure(action, error))
            loadStats(store, eventId)
        }
    }

    /**
     * A completion failure always goes to the ticket state. For other steps, HTTP 409 means the
     * session is full. Any other error, including none, is `OTHER`.
     */
    private fun failure(action: TicketRegistrationAction, error: Throwable?): Action = when {
        action is TicketRegistrationAction.CompleteRegistration -> tickets.failed(action.id)
        (error as? HttpException)?.code() == 409 -> schedules.modificationFailed(SchedulesState.ErrorType.SESSION_FULL, action.id)
        else -> schedules.modificationFailed(SchedulesState.ErrorType.OTHER, action.id)
    }

    private fun <T> onMain(call: Observable<T>, onLoaded: (T) -> Unit, onError: (Throwable) -> Unit) {
        // The subscription is not kept, so a request cannot be cancelled and its callbacks run
        // whenever it finishes.
        call.observeOn(AndroidSchedulers.mainThread()).subscribe(onLoaded, onError)
    }
}
