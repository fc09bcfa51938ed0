/*
 * Streams updates for one schedule to the view, reads and writes that schedule's time zone type,
 * and checks whether other schedules display a non-local zone. attachView must run first because
 * it stores scheduleId, which attach, saveTimeZone and the check all read.
 */
package com.brivivel.android.app.fragments.schedule.timezone

import c.a.a.a.b.schedule.timezone.TimezoneListConsumer
import c.a.a.a.b.schedule.timezone.TimezoneListMapper
import c.a.a.a.b.schedule.timezone.TimezoneLoadErrorAction

import com.brivivel.android.app.data.reductor.ScheduleTimeZoneType
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.providers.extensions.timezone

import javax.inject.Inject
import org.threeten.bp.ZoneId

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class ScheduleTimezonePresenterImpl @Inject constructor(
    private val appConfigsProvider: AppConfigsProvider,
    private val scheduleProvider: ScheduleProvider,
    private val scheduleConfigsProvider: ScheduleConfigsProvider
) : BasePresenter<ScheduleTimezonePresenter.View>(), ScheduleTimezonePresenter {

    lateinit var scheduleId: String

    override fun attach(view: ScheduleTimezonePresenter.View, subscription: CompositeSubscription?) {
        // Loads on the io scheduler, maps each update through TimezoneListMapper and hands it to
        // TimezoneListConsumer on the main thread; errors go to TimezoneLoadErrorAction. The
        // subscription is tracked only when a composite is given.
        scheduleProvider
            .getScheduleUpdates(scheduleId)
            .map(TimezoneListMapper.INSTANCE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                TimezoneListConsumer<Any>(view),
                TimezoneLoadErrorAction.INSTANCE
            )
            .also { subscription?.add(it) }
    }

    override fun attachView(view: ScheduleTimezonePresenter.View, featureId: String) {
        // Assigned before super.attachView because reading a lateinit before assignment throws.
        this.scheduleId = featureId
        super.attachView(view)
    }

    override fun initialTimeZoneType(scheduleId: String): ScheduleTimeZoneType =
        scheduleConfigsProvider.scheduleTimeZoneType(scheduleId)

    override fun saveTimeZone(timezoneType: ScheduleTimeZoneType, useForAllSchedules: Boolean) {
        // true replaces the type on every schedule; false changes only scheduleId.
        if(useForAllSchedules) {
            scheduleConfigsProvider.changeAllSchedulesTimezone(timezoneType)
        } else {
            scheduleConfigsProvider.changeScheduleTimezone(scheduleId, timezoneType)
        }
    }

    override fun hasOtherSchedulesWithNonLocalTimezone(): Boolean {
        // Without loaded app stage data there are no schedules to check, so the answer is false.
        val details = appConfigsProvider.appStageConfig?.data() ?: return false
        val schedules = details.getFeaturesByClass(ScheduleFeature::class.java)
        val existingSettings = scheduleConfigsProvider.scheduleTimeZoneSettings()
        val deviceTz = ZoneId.systemDefault()
        // Example: with A the current schedule, B in the device zone and C in another zone whose
        // stored type is not LOCAL, only C passes the filters, so the count is 1 and the result is
        // true.
        return schedules
            .filterNot { it.id() == scheduleId } // ignore current schedule
            .filterNot { it.timezone == deviceTz } // ignore local scheds
            .count { existingSettings.displayTimeZoneTypeFor(it.id()) != ScheduleTimeZoneType.LOCAL } > 0
    }

}
