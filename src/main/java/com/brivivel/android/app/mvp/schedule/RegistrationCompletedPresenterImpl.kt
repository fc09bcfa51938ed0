/*
 * Turns the stream of schedule configs into a stream of registration ticket lists and hands each
 * list to an info action bound to this presenter. The only subscription made goes into the
 * caller's CompositeSubscription, so unsubscribing or clearing that container is what stops the
 * updates.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.UserProfileProvider
import app.mvp.schedule.rx.RegistrationCompletedInfoAction
import com.brivivel.android.app.utils.actions.Optional
import com.brivivel.android.app.utils.rx.RxUtils
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class RegistrationCompletedPresenterImpl @Inject constructor(val userProfileProvider: UserProfileProvider,
                                         private val scheduleConfigsProvider: ScheduleConfigsProvider)
        : BasePresenter<RegistrationCompletedPresenter.View>(),
          RegistrationCompletedPresenter {

    /**
     * Each call subscribes again, so calling attach twice on the same composite without clearing
     * it delivers every ticket list twice.
     */
    override fun attach(view: RegistrationCompletedPresenter.View, cs: CompositeSubscription) {
        // Tickets of the first schedule config's registration, skipped while absent
        val infoUpdates = scheduleConfigsProvider
                .scheduleConfigUpdates()
                .map { configs ->
                    val firstConfig = configs.firstOrNull()

                    // An empty config list, a config without registration, or a registration
                    // without tickets all make the safe-call chain yield null. The Optional is
                    // then empty and is dropped downstream, so configs = [] produces no emission.
                    val tickets: Optional<List<RegistrationTicket>> =
                            Optional.ofNullable(firstConfig?.registration?.tickets)

                    tickets

                }
                .compose(RxUtils.filterOptionalPresent<List<RegistrationTicket>>())
                .share()

        // share() lets any further subscribers reuse one upstream subscription; here it has only
        // this one subscriber.
        cs.add(
                infoUpdates.subscribe(RegistrationCompletedInfoAction<Any>(this))
        )
    }

}
