package com.brivivel.android.app.dagger.modules

import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimezonePresenter
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimezonePresenterImpl
import dagger.Module
import dagger.Provides

@Module
class AppStageModule(private val appId: String) {
    @Provides
    @BriefcaseEventId
    fun appId(): String = appId

    @Provides
    fun scheduleTimezonePresenter(presenter: ScheduleTimezonePresenterImpl): ScheduleTimezonePresenter = presenter
}
