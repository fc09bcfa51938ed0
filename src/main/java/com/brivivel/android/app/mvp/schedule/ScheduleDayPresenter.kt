/*
 * Feeds one schedule day's view from several streams, all added to the composite passed to attach.
 * attachView stores the feature id and date first. attach then tracks four things: the
 * past-session flag from the app stage config, registration-enabled changes, a logged-out profile,
 * and the schedule combined with its time-zone type. Each combined value rebuilds the day's
 * sessions for the selected ticket and may add the no-ticket notice or the
 * registered-sessions-empty notice.
 */
package com.brivivel.android.app.mvp.schedule

import app.mvp.schedule.rx.NoOpErrorAction
import app.mvp.schedule.rx.PastSessionsIndicatorMapper
import app.mvp.schedule.rx.RegisteredSessionsEmptyConsumer
import app.mvp.schedule.rx.ScheduleDayLogoutAction
import app.mvp.schedule.rx.ScheduleDayRegistrationEnabledAction
import app.mvp.schedule.rx.ScheduleDaySessionsConsumer
import app.mvp.schedule.rx.ScheduleFunctionMapper
import app.mvp.schedule.rx.TicketsEmptyConsumer
import androidx.core.util.Consumer
import com.brivivel.android.app.data.reductor.ScheduleMode
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.providers.datasets.UserProfileProvider
import com.brivivel.android.app.providers.extensions.displayTimeZone
import com.brivivel.android.app.providers.extensions.isRegistrationEnabled
import javax.inject.Inject
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

interface ScheduleDayPresenter {
    fun attachView(view: View, featureId: String, date: LocalDate)

    fun detachView()

    interface View {
        fun onSessionListUpdated(sessions: List<Session>, zone: ZoneId)
        fun onRegisteredSessionsEmpty(empty: Boolean, ticket: RegistrationTicket)
        fun onRegistrationEnabled(visible: Boolean)
        fun onTicketsEmpty(email: String?)
        fun onLogout()
    }
}

/** One day of a schedule: its sessions, by start in the display zone, as the ticket and mode allow. */
class ScheduleDayPresenterImpl @Inject constructor(
        private val scheduleProvider: ScheduleProvider,
        private val scheduleConfigsProvider: ScheduleConfigsProvider,
        private val appConfigsProvider: AppConfigsProvider,
        private val userProfileProvider: UserProfileProvider
) : BasePresenter<ScheduleDayPresenter.View>(), ScheduleDayPresenter {
    /**
     * Both are set by attachView before attach reads them.
     */
    private lateinit var featureId: String
    private lateinit var date: LocalDate

    /**
     * Passed as the error handler wherever one is given, so those errors are dropped.
     */
    @Suppress("UNCHECKED_CAST")
    private val ignoreErrors = NoOpErrorAction.instance as Action1<Throwable>

    /** Whether past sessions are greyed, as the event's config says. */
    var indicatePastSessions = true
        private set

    override fun attachView(view: ScheduleDayPresenter.View, featureId: String, date: LocalDate) {
        this.featureId = featureId
        this.date = date
        attachView(view)
    }

    override fun attach(view: ScheduleDayPresenter.View, subscription: CompositeSubscription) {
        // Subscribed separately by each of the two streams below that use it.
        val schedules = scheduleProvider.getScheduleUpdates(featureId)
        // There is no observeOn, so the flag is written on whichever thread the config stream
        // emits on; it stays true until the first value.
        subscription.add(appConfigsProvider.appStageConfigUpdates().map(PastSessionsIndicatorMapper.instance)
                .subscribe({ indicatePastSessions = it as Boolean }, ignoreErrors))
        // distinctUntilChanged passes only flips: true, true, false reaches the view as true,
        // false.
        subscription.add(schedules.map(ScheduleFunctionMapper { schedule: ScheduleFeature -> schedule.isRegistrationEnabled })
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScheduleDayRegistrationEnabledAction(this), ignoreErrors))
        // Only values without a profile pass, and each one tells the view to log out.
        subscription.add(userProfileProvider.profileUpdates().filter { !it.isPresent() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScheduleDayLogoutAction(this), ignoreErrors))
        // combineLatest waits for a value from both streams, then emits on any change of either,
        // and the whole day is rebuilt each time.
        subscription.add(Observable.combineLatest(schedules, scheduleConfigsProvider.scheduleTimeZoneTypeUpdates(featureId), ::Pair)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (schedule, zoneType) ->
                    val ticket = scheduleProvider.getSelectedTicket(schedule)
                    val sessions = with(scheduleProvider) { schedule.getDaySessions(date, ticket) }
                    show(ScheduleDaySessionsConsumer(sessions, schedule.displayTimeZone(zoneType)))
                    // A registration schedule whose registration holds no ticket for the user.
                    if (ticket == null && scheduleConfigsProvider.getConfig(featureId)?.registration?.tickets?.isEmpty() == true) {
                        // Each matching value adds another profile subscription to the same
                        // composite, so it ends together with the others.
                        subscription.add(userProfileProvider.justProfile().observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ show(TicketsEmptyConsumer(it)) }, ignoreErrors))
                    }
                    // Runs only with a ticket and in SHOW_REGISTERED_ONLY mode; an empty session
                    // list reports true.
                    if (ticket != null && scheduleConfigsProvider.getConfig(featureId)?.scheduleMode == ScheduleMode.SHOW_REGISTERED_ONLY) {
                        show(RegisteredSessionsEmptyConsumer(sessions.isEmpty(), ticket))
                    }
                })
    }

    /** Runs one of the (raw-typed) view consumers on the view. */
    @Suppress("UNCHECKED_CAST")
    private fun show(consumer: Consumer<*>) = withView(consumer as Consumer<ScheduleDayPresenter.View>)
}
