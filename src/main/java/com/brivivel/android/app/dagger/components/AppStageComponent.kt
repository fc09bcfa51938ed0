package com.brivivel.android.app.dagger.components

import com.brivivel.android.app.dagger.AppStageScope
import com.brivivel.android.app.dagger.modules.AppStageModule
import com.brivivel.android.app.fragments.TimeLineFragment
import com.brivivel.android.app.fragments.slidingmenu.NavigationFragment
import com.brivivel.android.app.fragments.guide.list.ExhibitorsFragment
import com.brivivel.android.app.fragments.guide.list.SpeakersFragment
import com.brivivel.android.app.fragments.guide.list.SponsorsFragment
import com.brivivel.android.app.fragments.slidingmenu.SearchFragment
import com.brivivel.android.app.fragments.settings.LogoutFragment
import dagger.Subcomponent

/** What one event's screens are injected from. */
@AppStageScope
@Subcomponent(modules = [AppStageModule::class])
interface AppStageComponent {
    fun inject(fragment: NavigationFragment)

    fun inject(fragment: TimeLineFragment)

    fun inject(fragment: ExhibitorsFragment)

    fun inject(fragment: SponsorsFragment)

    fun inject(fragment: SpeakersFragment)

    fun inject(fragment: SearchFragment)

    fun inject(fragment: LogoutFragment)
}
