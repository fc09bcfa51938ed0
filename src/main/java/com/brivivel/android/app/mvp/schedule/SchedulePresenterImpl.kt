/*
 * Presenter for a schedule screen that reads its schedule, configs and registration data from
 * injected providers, keeps per-schedule UI choices (mode, selected day, list position, hidden
 * notices) in the schedule config provider, and pushes results to the view. attachView stores the
 * schedule id that nearly every other method reads. attach then subscribes the Rx streams that
 * hand schedule, time zone, mode, view-state and notification updates to action objects built with
 * this presenter. onSelectedDayEmpty feeds one of the subjects those streams combine. A ten-second
 * timer is also subscribed there, and its action object receives this presenter.
 */
package com.brivivel.android.app.mvp.schedule

import android.content.SharedPreferences
import android.os.Bundle

import app.mvp.schedule.rx.SchedulePresenterNotificationAction
import app.mvp.schedule.rx.SchedulePresenterReloadAction
import app.mvp.schedule.rx.ScheduleRegistrationModeAction
import app.mvp.schedule.rx.ScheduleTimelineOpener
import app.mvp.schedule.rx.ScheduleTimezonePairer
import app.mvp.schedule.rx.ScheduleUpdateAction
import app.mvp.schedule.rx.ViewStateLoadingMapper

import com.brivivel.android.app.analytics.Logbook
import com.brivivel.android.app.data.reductor.ScheduleConfig
import com.brivivel.android.app.data.reductor.ScheduleMode
import com.brivivel.android.app.fragments.schedule.timezone.wrappers.LocalDay
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.guide.allSessions
import com.brivivel.android.app.model.features.items.startTimeRelativeTo
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.providers.extensions.displayTimeZone
import com.brivivel.android.app.providers.extensions.isModificationDisabled
import com.brivivel.android.app.providers.extensions.isRegistrationEnabled
import com.brivivel.android.app.providers.extensions.timezone
import com.brivivel.android.app.utils.AppMetadataHelper

import java.util.concurrent.TimeUnit
import javax.inject.Inject

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject
import rx.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription

class SchedulePresenterImpl @Inject constructor(
        private val sharedPrefs: SharedPreferences,
        private val appConfigsProvider: AppConfigsProvider,
        @JvmField val scheduleConfigsProvider: ScheduleConfigsProvider,
        @JvmField val scheduleProvider: ScheduleProvider,
        private val appMetadataHelper: AppMetadataHelper
) : BasePresenter<SchedulePresenter.View>(), SchedulePresenter {
    /**
     * Set by attachView, to an empty string when no feature id is given; because it is lateinit,
     * any method that reads it before attachView throws UninitializedPropertyAccessException.
     */
    lateinit var scheduleId: String
    /**
     * A BehaviorSubject replays its latest value, so the combineLatest in attach gets the current
     * empty state even if onSelectedDayEmpty ran before the subscription; nothing is combined
     * until this and notificationUpdates have each emitted once.
     */
    private var selectedDayIsEmptyUpdates: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * Null until onCreate sets it to true.
     */
    @JvmField var needRestoreViewPosition: Boolean? = null
    /**
     * Public so other code can push a mode; attach pairs its latest value with the
     * selected-day-empty flag.
     */
    @JvmField var notificationUpdates: BehaviorSubject<NotificationMode> = BehaviorSubject.create()

    /**
     * Today is taken in the given zone, so near midnight the result can differ from the device
     * date: 23:30 UTC is already the next day in a zone two hours ahead.
     */
    fun ScheduleFeature.containsToday(scheduleTimeZone: ZoneId): Boolean {
        val today = LocalDate.now(scheduleTimeZone)
        return days().any { it.date() == today }
    }

    /**
     * The first three checks return HIDDEN when there is no config, the schedule is not for
     * registration, or no registration is found. After that the first matching branch wins: with
     * no ticket, NO_TICKET is shown unless the user hid it; with a ticket, only
     * MODIFICATION_DISABLED can show, and only if modification is disabled in the schedule's time
     * zone and that notice was not hidden.
     */
    fun getNotificationMode(schedule: ScheduleFeature, ticket: RegistrationTicket?): NotificationMode {
        val scheduleConfig = scheduleConfigsProvider.getConfig(schedule.id()) ?: return NotificationMode.HIDDEN
        if (!schedule.forRegistration()) return NotificationMode.HIDDEN // if schedule is available for all users, we shouldn't show switcher or modification notifications
        val registration = scheduleProvider.findRegistration(schedule.id()) ?: return NotificationMode.HIDDEN // if registration is not presented for this schedule id, we shouldn't show mode switcher or notifications

        return when {
            ticket == null && scheduleConfig.noTicketNotificationHidden -> NotificationMode.HIDDEN // if no-ticket notification is hidden, return HIDDEN
            ticket == null -> NotificationMode.NO_TICKET // if no ticket for this scheduleConfig, return NO_TICKET
            registration.isModificationDisabled(ticket, schedule.timezone) && !scheduleConfig.noModificationNotificationHidden -> NotificationMode.MODIFICATION_DISABLED // if modification disabled and notification for that is not hidden — show notification
            else -> NotificationMode.HIDDEN // by default do not show notification
        }
    }

    /**
     * Bookmarks need all three conditions: the social flag from app metadata, a schedule that is
     * not personalized, and registration not enabled.
     */
    fun ScheduleFeature.isBookmarksAvailable(): Boolean {
        return appMetadataHelper.isSocial()
                && !isPersonalized
                && !isRegistrationEnabled
    }

    /**
     * Comparing with == false means a null flag does not count as false, so a ticket with either
     * value null is not in this state.
     */
    fun RegistrationTicket.isInSRDidNotLaunchedYetState() = sessionRegistrationLaunched == false && isRegisteredForSessions == false

    /**
     * Branches are tried in order. A ticket whose registration launched but which is not
     * registered is rejected before the not-personalized check can allow it. A personalized
     * schedule also needs modification enabled and a non-empty allowed-session list.
     */
    private fun isModeSwitcherVisible(scheduleFeature: ScheduleFeature, ticket: RegistrationTicket?): Boolean {
        val registration = scheduleProvider.findRegistration(scheduleFeature.id()) ?: return false // if registration is not presented for this schedule id, we shouldn't show mode switcher or notifications

        return when {
            ticket == null -> registration.isNotPersonalized // without a ticket the switcher is visible only for a not personalized schedule
            ticket.isInSRDidNotLaunchedYetState() -> false
            ticket.sessionRegistrationLaunched == true && ticket.isRegisteredForSessions == false -> false
            registration.isNotPersonalized -> true // allow SR mode if the schedule is not personalized
            registration.isModificationDisabled(ticket, scheduleFeature.timezone) -> false
            ticket.allowedSessions.isEmpty() -> false
            else -> true
        }
    }

    /**
     * Returns a position only when the saved timestamp falls on today's date in the device default
     * zone, and the saved day is one of days. A null timestamp never matches, so the result is
     * null. When the day has no stored list position, it falls back to item 0 with offset 0.
     */
    fun restoredPosition(days: List<LocalDate>): ScheduleViewPosition? = scheduleConfigsProvider.getViewPosition(scheduleId)
            ?.takeIf {
                val timePosition = it.timestamp
                return@takeIf timePosition?.toLocalDate() == LocalDate.now()
            }
            ?.let { position ->
                val savedDate = position.selectedDayID

                val restoredId = if (days.contains(savedDate))
                    savedDate
                else
                    null
                return@let restoredId?.let { restoredId ->
                    val dayPosition = position.dayPositionMap[restoredId]?.let { listPosition ->
                        ScheduleViewPosition(restoredId, listPosition.item, listPosition.offset)
                    }
                    val resultPosition = dayPosition ?: ScheduleViewPosition(restoredId, 0, 0)
                    return@let resultPosition
                }
            }

    /**
     * The nearest day and its session are pushed to the view only while one is attached. The last
     * argument is true when that day is today in the event zone. The chosen day is returned even
     * if no view received it.
     */
    fun scrollToNearestDateTime(days: List<LocalDay>, currentTimeAtEventTimezone: LocalDateTime, byUser: Boolean): LocalDay? {
        val nearestDay = getNearestDay(days, currentTimeAtEventTimezone)
        nearestDay?.let { day ->
            val nearestSession = getNearestSession(nearestDay, currentTimeAtEventTimezone)
            getView()?.setCurrentDaySession(
                    day, nearestSession,
                    byUser,
                    day.date == currentTimeAtEventTimezone.toLocalDate()
            )
        }
        return nearestDay
    }

    /**
     * An invisible switcher always forces HIDDEN. A visible one only upgrades HIDDEN to SHOW_FULL
     * and keeps any other mode the user picked. It changes nothing when no config exists.
     */
    fun updateMode(scheduleFeature: ScheduleFeature, ticket: RegistrationTicket?) {
        if (isModeSwitcherVisible(scheduleFeature, ticket)) {
            val config = scheduleConfigsProvider.getConfig(scheduleId) ?: return
            if (config.scheduleMode == ScheduleMode.HIDDEN) {
                scheduleConfigsProvider.selectMode(scheduleId, ScheduleMode.SHOW_FULL)
            }
        } else {
            scheduleConfigsProvider.selectMode(scheduleId, ScheduleMode.HIDDEN)
        }
    }

    override fun attach(view: SchedulePresenter.View, subscription: CompositeSubscription) {
        val updatesSubject = scheduleProvider.getScheduleUpdates(scheduleId)
        val stopSubject = PublishSubject.create<Any>()

        // replay(1).refCount() shares one upstream subscription between the subscribers below and
        // gives a later subscriber the most recent update.
        val contentUpdates = updatesSubject
                .takeUntil(stopSubject)
                .replay(1).refCount()


        // Both subscribers built from this stream re-subscribe to the shared contentUpdates, so
        // they see the cached latest schedule.
        val stopOnScheduleDelete = Observable.merge(
                stopSubject,
                contentUpdates
        )

        subscription.add(
                stopOnScheduleDelete.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ScheduleTimelineOpener<Any?>(this))
        )

        // combineLatest emits only once both the schedule stream and the time zone type stream
        // have produced a value, and again when either changes.
        subscription.add(
                Observable.combineLatest(stopOnScheduleDelete, scheduleConfigsProvider.scheduleTimeZoneTypeUpdates(scheduleId), ScheduleTimezonePairer.INSTANCE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ScheduleUpdateAction<Any?>(this))
        )

        val scheduleConfigsUpdatesObs = scheduleConfigsProvider
                .scheduleConfigUpdates(scheduleId)
                .distinctUntilChanged()

        subscription.add(scheduleConfigsUpdatesObs
                .map(ScheduleConfig::scheduleMode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScheduleRegistrationModeAction<Any?>(this))
        )
        subscription.add(
                appConfigsProvider.viewState()
                        .map(ViewStateLoadingMapper.INSTANCE)
                        .subscribe(ScheduleViewStateAction(this))
        )

        subscription.add(
                Observable
                        .combineLatest(
                                selectedDayIsEmptyUpdates,
                                notificationUpdates,
                                ScheduleNotificationPairer
                        )
                        .subscribe(SchedulePresenterNotificationAction<Any?>(this))
        )
        subscription.add(
                Observable.interval(10, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SchedulePresenterReloadAction<Any?>(this))
        )
    }

    override fun attachView(view: SchedulePresenter.View, featureId: String?) {
        // The id must be stored before the base attach so that anything it triggers can read
        // scheduleId.
        scheduleId = featureId ?: ""
        super.attachView(view)
    }

    override fun hideNoModificationNotification() {
        scheduleConfigsProvider.hideNoModificationNotification(scheduleId)
    }

    override fun hideNoTicketNotification() {
        scheduleConfigsProvider.hideNoTicketNotification(scheduleId)
    }

    override fun onCreate(inState: Bundle?) {
        needRestoreViewPosition = true
    }

    override fun onDaySelected(date: LocalDate) {
        scheduleConfigsProvider.saveSelectedDay(scheduleId, date)
    }

    override fun onSaveSessionListPosition(date: LocalDate, featureId: String, firstVisibleSessionIndex: Int, firstVisibleSessionOffset: Int) {
        // Saves under the given featureId, not scheduleId, so a caller can store positions for
        // another schedule.
        scheduleConfigsProvider.saveViewPosition(featureId, date, firstVisibleSessionIndex, firstVisibleSessionOffset)
    }

    override fun onSelectedDayEmpty(isEmpty: Boolean) {
        selectedDayIsEmptyUpdates.onNext(isEmpty)
    }

    override fun onTooltipShown() {
        // apply() commits asynchronously; wasTooltipShown reads the in-memory value right away.
        sharedPrefs.edit().putBoolean(NOW_BUTTON_TOOLTIP_SHOWN_KEY, true).apply()
    }

    override fun reload() {
        appConfigsProvider.reload()
        scheduleConfigsProvider.reloadSessionsStats()
    }

    override fun scrollToNow() {
        // Any missing config, data or schedule makes the button do nothing, including skipping the
        // log call.
        val appConfig = appConfigsProvider.appStageConfig ?: return
        val configDetails = appConfig.data() ?: return
        val schedule = configDetails.getFeatureById<ScheduleFeature>(scheduleId) ?: return
        val scheduleTimeZone = schedule.displayTimeZone(scheduleConfigsProvider.scheduleTimeZoneType(schedule.id()))
        val now = LocalDateTime.now(scheduleTimeZone)

        // Sessions are bucketed by start date in the display zone, so a session near midnight can
        // land on a different day than in another zone. groupBy keeps keys in first-seen order, so
        // the day order follows allSessions.
        val localDayMap = schedule.allSessions()
                .groupBy { it.startTimeRelativeTo(scheduleTimeZone).toLocalDate() }

        val localDayList = localDayMap.map { (date, sessions) -> LocalDay(date, sessions) }.toList()

        scrollToNearestDateTime(localDayList, now, true)
        Logbook.logNowButtonClick()
    }

    override fun updateScheduleRegistrationMode(mode: ScheduleMode) {
        scheduleConfigsProvider.selectMode(scheduleId, mode)
    }

    override fun wasTooltipShown(): Boolean {
        return sharedPrefs.getBoolean(NOW_BUTTON_TOOLTIP_SHOWN_KEY, false)
    }

    companion object {
        const val NOW_BUTTON_TOOLTIP_SHOWN_KEY = "now_button_tooltip_shown"
    }
}
