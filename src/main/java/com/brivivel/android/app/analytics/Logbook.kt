package com.brivivel.android.app.analytics

import timber.log.Timber

/** The app's event log (its outside analytics service gets no call here). */
object Logbook {
    @JvmStatic
    fun logNowButtonClick() {
        Timber.i("now_button_click")
    }
}
