package com.brivivel.android.app.dagger.modules

import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.data.reductor.AppState
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.StateChangeListener
import dagger.Module
import dagger.Provides

@Module
class AppStageModule(private val appId: String) {
    @Provides
    @BriefcaseEventId
    fun appId(): String = appId

    /** The colours of the event's config. */
    @Provides
    fun colorsCursor(stateCursor: Cursor<AppState>): Cursor<AppearanceSettings.Colors> = object : Cursor<AppearanceSettings.Colors> {
        override fun getState() = stateCursor.state.appConfigs.configs[appId]?.data()?.appearance()?.colors() ?: AppearanceSettings.Colors()

        override fun subscribe(listener: StateChangeListener<AppearanceSettings.Colors>) = stateCursor.subscribe { listener.onStateChanged(state) }
    }
}
