/*
 * Enters event codes through the drawer's "Enter an event code" dialog of GuideActivity, against a
 * backend from startBackend. start() opens the drawer and waits until the event list has loaded.
 * enterEventCode types into the dialog and confirms it. A known code finishes the activity and
 * starts GuideActivity again for that event; an empty or unknown code only shows a toast.
 */
package com.brivivel.android.app.fragments.slidingmenu

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class EventCodeTest {
    private var backend: BackendStandIn? = null

    @After
    fun stopBackend() {
        backend?.stop()
    }

    /**
     * Clicks the drawer entry, fills the dialog that opens and presses its positive button;
     * because the dialog is read as the latest shown, it must be opened within the same call.
     */
    private fun GuideActivity.enterEventCode(code: String) {
        val drawer = findViewById<RecyclerView>(R.id.event_code_list)
        (0 until drawer.childCount).map { drawer.getChildAt(it) }.first { texts(it) == listOf("Enter an event code") }.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.findViewById<EditText>(android.R.id.custom) ?: findEditText(dialog)).setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun findEditText(dialog: AlertDialog): EditText {
        // Depth-first search that returns the first EditText in child order, or null if the tree
        // has none; the !! below then fails the test.
        fun find(view: android.view.View): EditText? = view as? EditText
                ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).asSequence().mapNotNull { find(group.getChildAt(it)) }.firstOrNull() }
        return find(dialog.window!!.decorView)!!
    }

    private fun start(): GuideActivity {
        backend = startBackend()
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        // A listed event name shows that the drawer's event data has arrived, which the code entry
        // depends on.
        waitFor("the drawer") { "Product Expo 2023" in activity.texts(R.id.left_menu_frame) }
        return activity
    }

    @Test
    fun anEventCodeOpensItsEvent() {
        val activity = start()

        // The surrounding spaces check that the code is trimmed: the started intent carries
        // "expo23".
        activity.enterEventCode(" expo23 ")

        // The activity finishes itself when it opens the event, so isFinishing signals that the
        // next intent has been recorded.
        waitFor("the event") { activity.isFinishing }
        val next = shadowOf(activity).nextStartedActivity
        // The event opens in GuideActivity again, told apart only by the app id extra.
        assertEquals(GuideActivity::class.java.name, next.component!!.className)
        assertEquals("expo23", next.getStringExtra(BaseAppActivity.EXTRA_APP_ID))
    }

    @Test
    fun anEmptyOrUnknownCodeIsRefused() {
        val activity = start()

        // Whitespace-only input counts as empty and gets the event_code_empty message, not the
        // unknown-code one.
        activity.enterEventCode("  ")
        waitFor("the refusal of no code") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.event_code_empty), ShadowToast.getTextOfLatestToast())

        activity.enterEventCode("NOPE")
        // The condition compares against the empty-code text because that toast is still the
        // latest; a plain null check would pass at once.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() != activity.getString(R.string.event_code_empty) }
        assertEquals(activity.getString(R.string.event_code_unknown), ShadowToast.getTextOfLatestToast())
        // Neither refused code starts an activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
