package com.brivivel.android.app.analytics

import timber.log.Timber

/** The app's analytics log; its outside service is not called here, the events go to the debug log. */
object Logbook {
    @JvmStatic
    fun logCreatePost() = Timber.i("analytics: create_post")

    @JvmStatic
    fun logNowButtonClick() = Timber.i("analytics: now_button_click")
}
