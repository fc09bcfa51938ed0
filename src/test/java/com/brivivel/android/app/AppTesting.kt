package com.brivivel.android.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import com.brivivel.android.app.activities.GuideActivity
import org.robolectric.Robolectric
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

/** Starts the app and opens the schedule from the drawer once its registration is in the store. */
fun openScheduleFromDrawer(): GuideActivity {
    val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
    guide.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
    waitFor("the drawer") { "Schedule" in guide.texts(R.id.left_menu_frame) }
    waitForRegistration()
    val menu = guide.findViewById<RecyclerView>(R.id.navigation_list)
    (0 until menu.childCount).map { menu.getChildAt(it) }.first { (it as TextView).text == "Schedule" }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return guide
}

