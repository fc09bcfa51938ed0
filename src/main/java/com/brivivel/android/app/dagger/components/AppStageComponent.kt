package com.brivivel.android.app.dagger.components

import com.brivivel.android.app.dagger.AppStageScope
import com.brivivel.android.app.dagger.modules.AppStageModule
import com.brivivel.android.app.fragments.TimeLineFragment
import com.brivivel.android.app.fragments.schedule.DayFragment
import com.brivivel.android.app.fragments.schedule.ScheduleFilteredListFragment
import com.brivivel.android.app.fragments.schedule.ScheduleFragment
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimezoneFragment
import com.brivivel.android.app.fragments.slidingmenu.NavigationFragment
import dagger.Subcomponent

/** What one event's screens are injected from. */
@AppStageScope
@Subcomponent(modules = [AppStageModule::class])
interface AppStageComponent {
    fun inject(fragment: NavigationFragment)

    fun inject(fragment: TimeLineFragment)

    fun inject(fragment: ScheduleFragment)

    fun inject(fragment: DayFragment)

    fun inject(fragment: ScheduleFilteredListFragment)

    fun inject(fragment: ScheduleTimezoneFragment)
}
