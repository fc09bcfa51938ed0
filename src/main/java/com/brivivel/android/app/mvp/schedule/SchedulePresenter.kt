/*
 * Declares the schedule screen's presenter and view contract, together with the small types its
 * implementation uses. ScheduleNotificationPairer joins the selected day's emptiness with a
 * NotificationMode into one Kotlin pair. ScheduleViewStateAction turns loading emissions into the
 * view's onLoading call. RegistrationStatus is the status the session presenters branch on when
 * they add or remove sessions.
 */
package com.brivivel.android.app.mvp.schedule

import android.os.Bundle
import com.brivivel.android.app.data.reductor.ScheduleMode
import com.brivivel.android.app.fragments.schedule.ScrollableSessions
import com.brivivel.android.app.fragments.schedule.timezone.wrappers.LocalDay
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.Presenter
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import rx.functions.Action1
import rx.functions.Func2

interface SchedulePresenter : Presenter<SchedulePresenter.View> {
    fun attachView(view: View, featureId: String?)
    fun hideNoModificationNotification()
    fun hideNoTicketNotification()
    fun onCreate(inState: Bundle?)
    fun onDaySelected(date: LocalDate)
    fun onSaveSessionListPosition(date: LocalDate, featureId: String, firstVisibleSessionIndex: Int, firstVisibleSessionOffset: Int)
    fun onSelectedDayEmpty(isEmpty: Boolean)
    fun onTooltipShown()
    fun reload()
    fun scrollToNow()
    fun updateScheduleRegistrationMode(mode: ScheduleMode)
    fun wasTooltipShown(): Boolean

    interface View : ScrollableSessions {
        fun setCurrentDaySession(day: LocalDay, session: Session?, byUser: Boolean, isToday: Boolean)
        fun onHideNotification()
        fun onShowModificationDisabledNotification()
        fun onShowNoTicketNotification()
        fun onUpdateScheduleRegistrationMode(mode: ScheduleMode)
        fun openTimeline()
        fun onShowSchedulePersonalInfo(timezone: ZoneId, displayTimezone: ZoneId, ticket: RegistrationTicket?)
        fun onRegistrationDidNotLaunched()
        fun onRegisterForSessionsState(ticket: RegistrationTicket)
        fun onShowSchedule(dates: List<LocalDate>)
        fun onUpdateNowButton(visible: Boolean)
        fun onShowBookmarks(visible: Boolean)
        fun updateSearchMenuItem(visible: Boolean)
        fun updateFilterMenuItem(sessions: List<Session>, schedule: ScheduleFeature, timezone: ZoneId)
        fun onLoading(loading: Boolean)
    }
}

enum class NotificationMode { HIDDEN, MODIFICATION_DISABLED, NO_TICKET }

/** A day of the schedule and the list position to show in it. */
class ScheduleViewPosition(val day: LocalDate, val item: Int, val offset: Int)

/** Pairs "the selected day is empty" with the notification to show. */
object ScheduleNotificationPairer : Func2<Boolean, NotificationMode, Pair<Boolean, NotificationMode>> {
    /**
     * The result is kotlin.Pair, since this file imports no other Pair: (true, NO_TICKET) gives
     * true to NO_TICKET.
     */
    override fun call(isEmpty: Boolean, mode: NotificationMode) = isEmpty to mode
}

/** Shows the config's loading on the schedule. */
class ScheduleViewStateAction(private val presenter: SchedulePresenterImpl) : Action1<Any?> {
    /**
     * Takes Any? so any stream can feed it; only a Boolean true shows loading, while false, null
     * or any other value hides it.
     */
    override fun call(loading: Any?) {
        // Nothing happens when getView() returns null.
        presenter.getView()?.onLoading(loading == true)
    }
}

/**
 * Lists the statuses a session can have for one ticket, as RegistrationSession.status holds them.
 */
enum class RegistrationStatus {
    REGISTERED, REGISTERED_OPTIONAL, AVAILABLE_OVERLAPPED, AVAILABLE, UNAVAILABLE_MODIFICATION, UNAVAILABLE, FULL;

    /**
     * These are the two statuses the modification presenters add to a ticket.
     */
    fun isAvailable(): Boolean = this == AVAILABLE || this == AVAILABLE_OVERLAPPED

    /**
     * Of these two, the modification presenters remove only REGISTERED_OPTIONAL.
     */
    fun isRegistered(): Boolean = this == REGISTERED || this == REGISTERED_OPTIONAL
}
