package com.brivivel.android.app.dagger

import javax.inject.Scope

/** One instance per opened event (an [com.brivivel.android.app.dagger.components.AppStageComponent]). */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class AppStageScope
