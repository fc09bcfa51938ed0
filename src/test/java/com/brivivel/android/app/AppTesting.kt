package com.brivivel.android.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendStandIn
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf

/** Starts the backend stand-in at the app's backend_url setting. */
fun startBackend(): BackendStandIn =
        BackendStandIn.start(ApplicationProvider.getApplicationContext<App>().getString(R.string.backend_url))

/** Runs the main looper until [condition] holds (the backend answers on another thread). */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/** The texts of the shown text views under [view], in layout order. */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun Activity.texts(id: Int): List<String> = texts(findViewById(id))

/** Waits until the schedule's registration is in the store: it loads after the event's config. */
fun waitForRegistration() = waitFor("the registration") {
    App.component(ApplicationProvider.getApplicationContext<App>()).schedulesState().state.configs["f-schedule"]?.registration != null
}
