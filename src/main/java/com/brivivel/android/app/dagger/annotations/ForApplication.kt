package com.brivivel.android.app.dagger.annotations

import javax.inject.Qualifier

/** The application's Context (not an activity's). */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ForApplication
