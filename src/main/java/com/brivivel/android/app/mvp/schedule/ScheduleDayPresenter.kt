package com.brivivel.android.app.mvp.schedule

import app.mvp.schedule.rx.RegisteredSessionsEmptyConsumer
import app.mvp.schedule.rx.ScheduleDaySessionsConsumer
import androidx.core.util.Consumer
import com.brivivel.android.app.data.reductor.ScheduleMode
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.providers.extensions.displayTimeZone
import javax.inject.Inject
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

interface ScheduleDayPresenter {
    fun attachView(view: View, featureId: String, date: LocalDate)

    fun detachView()

    interface View {
        fun onSessionListUpdated(sessions: List<Session>, zone: ZoneId)
        fun onRegisteredSessionsEmpty(empty: Boolean, ticket: RegistrationTicket)
    }
}

/** One day of a schedule: its sessions, by start in the display zone, as the ticket and mode allow. */
class ScheduleDayPresenterImpl @Inject constructor(
        private val scheduleProvider: ScheduleProvider,
        private val scheduleConfigsProvider: ScheduleConfigsProvider
) : BasePresenter<ScheduleDayPresenter.View>(), ScheduleDayPresenter {
    private lateinit var featureId: String
    private lateinit var date: LocalDate

    override fun attachView(view: ScheduleDayPresenter.View, featureId: String, date: LocalDate) {
        this.featureId = featureId
        this.date = date
        attachView(view)
    }

    override fun attach(view: ScheduleDayPresenter.View, subscription: CompositeSubscription) {
        val schedules = scheduleProvider.getScheduleUpdates(featureId)
        subscription.add(Observable.combineLatest(schedules, scheduleConfigsProvider.scheduleTimeZoneTypeUpdates(featureId), ::Pair)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (schedule, zoneType) ->
                    val ticket = scheduleProvider.getSelectedTicket(schedule)
                    val sessions = with(scheduleProvider) { schedule.getDaySessions(date, ticket) }
                    show(ScheduleDaySessionsConsumer(sessions, schedule.displayTimeZone(zoneType)))
                    if (ticket != null && scheduleConfigsProvider.getConfig(featureId)?.scheduleMode == ScheduleMode.SHOW_REGISTERED_ONLY) {
                        show(RegisteredSessionsEmptyConsumer(sessions.isEmpty(), ticket))
                    }
                })
    }

    /** Runs one of the (raw-typed) view consumers on the view. */
    @Suppress("UNCHECKED_CAST")
    private fun show(consumer: Consumer<*>) = withView(consumer as Consumer<ScheduleDayPresenter.View>)
}
