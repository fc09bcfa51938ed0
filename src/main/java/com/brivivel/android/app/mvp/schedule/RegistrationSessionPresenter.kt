package com.brivivel.android.app.mvp.schedule

import app.mvp.schedule.rx.RegistrationSessionReminderAction
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.RemindersProvider
import com.brivivel.android.app.utils.Reminder
import javax.inject.Inject
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

interface RegistrationSessionPresenter {
    fun attachView(view: View, session: Session)

    fun detachView()

    /** Sets the session's reminder, or clears it when one is set. */
    fun toggleReminder()

    interface View {
        fun onReminderUpdated(reminder: Reminder)
    }
}

/** A session's reminder, as the reminders state holds it. */
class RegistrationSessionPresenterImpl @Inject constructor(private val remindersProvider: RemindersProvider)
    : BasePresenter<RegistrationSessionPresenter.View>(), RegistrationSessionPresenter {
    private lateinit var session: Session
    private var reminder = Reminder.NONE

    override fun attachView(view: RegistrationSessionPresenter.View, session: Session) {
        this.session = session
        attachView(view)
    }

    override fun attach(view: RegistrationSessionPresenter.View, subscription: CompositeSubscription) {
        val updates = remindersProvider.getReminderUpdates(session.id()).doOnNext { reminder = it }
        subscription.add(updates.observeOn(AndroidSchedulers.mainThread()).subscribe(RegistrationSessionReminderAction(this)))
    }

    override fun toggleReminder() {
        remindersProvider.setReminder(session, if (reminder == Reminder.NONE) Reminder.MINUTES_15 else Reminder.NONE)
    }
}
