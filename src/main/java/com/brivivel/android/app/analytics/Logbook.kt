package com.brivivel.android.app.analytics

import timber.log.Timber

/** The app's log of what the user did (kept in the app's log; no outside service). */
object Logbook {
    @JvmStatic
    fun logSignOut() = log("sign_out")

    private fun log(event: String) = Timber.i("Logbook: %s", event)
}
