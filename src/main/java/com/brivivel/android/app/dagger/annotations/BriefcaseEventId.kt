package com.brivivel.android.app.dagger.annotations

import javax.inject.Qualifier

/** The app id of the event that is open. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class BriefcaseEventId
