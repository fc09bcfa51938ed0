package com.brivivel.android.app.dagger.modules

import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import dagger.Module
import dagger.Provides

@Module
class AppStageModule(private val appId: String) {
    @Provides
    @BriefcaseEventId
    fun appId(): String = appId
}
