/*
 * Drives GuideActivity under Robolectric through sign-out: first from the drawer's "Sign out"
 * entry against a backend from startBackend, then from a LOGOUT screen switched in directly with
 * no backend running. Loading and sign-out finish asynchronously, so each step polls with waitFor
 * before asserting. The result is then read from the intent recorded by the shadow activity or
 * from the latest toast. The backend sits in a nullable field so that the @After hook stops it
 * only when a test started one.
 */
package com.brivivel.android.app.fragments.settings

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.activities.LogoutActivity
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.Empty
import com.brivivel.android.app.ui.navigation.transition.TransitionParams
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
@Config(qualifiers = "w400dp-h1000dp")
class LogoutTest {
    /**
     * Stays null in the failing-service test, which starts no backend; stopBackend then skips the
     * stop call.
     */
    private var backend: BackendStandIn? = null

    @After
    fun stopBackend() {
        backend?.stop()
    }

    /**
     * Clicks the screen's sign-out button and accepts the confirmation dialog it opens; the dialog
     * is read as the latest shown, so the button click has to come first.
     */
    private fun GuideActivity.signOutAndConfirm() {
        findViewById<android.view.View>(R.id.sign_out_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun signingOutFromTheDrawerOpensTheSignedOutScreenOnTopOfAClearedStack() {
        backend = startBackend()
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        waitFor("the drawer") { "Sign out" in activity.texts(R.id.left_menu_frame) }
        // The drawer entry is picked by its exact text list rather than by position, so reordering
        // the menu does not break the test.
        val drawer = activity.findViewById<RecyclerView>(R.id.navigation_list)
        (0 until drawer.childCount).map { drawer.getChildAt(it) }.first { texts(it) == listOf("Sign out") }.performClick()
        waitFor("the sign-out screen") { "Sign out" in activity.texts(R.id.content_frame) }

        // The provider is taken from the shown LogoutFragment, so the test watches the same
        // profile state the screen uses.
        val profiles = (activity.supportFragmentManager.findFragmentById(R.id.content_frame) as LogoutFragment).userProfileProvider
        // Waiting for a loaded profile first means the later null check proves sign-out cleared
        // it, not that it never loaded.
        waitFor("the profile") { profiles.profile() != null }
        activity.signOutAndConfirm()

        waitFor("the profile reloaded without the user") { profiles.profile() == null }
        var next: Intent? = null
        // The lambda captures the intent into next as it polls, because Robolectric's
        // nextStartedActivity removes the intent it returns and a second call would give null.
        waitFor("the signed-out screen") { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(LogoutActivity::class.java.name, next!!.component!!.className)
        // The flags must equal exactly CLEAR_TOP plus SINGLE_TOP; any additional flag makes the
        // comparison fail.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, next!!.flags)
        assertEquals("conf22cwye", next!!.getStringExtra(BaseAppActivity.EXTRA_APP_ID))
    }

    @Test
    fun whenTheSignInServiceFailsTheUserIsToldAndStays() {
        // No backend is started here, so the sign-out request gets no answer; the screen is
        // expected to show the can_not_logout_now toast instead of navigating.
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        // Switches straight to the LOGOUT content, so this test does not need the drawer's menu
        // data.
        activity.contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.LOGOUT, Empty.create(),
                TransitionParams.buildFragmentTransition().build()))
        waitFor("the sign-out screen") { "Sign out" in activity.texts(R.id.content_frame) }

        activity.signOutAndConfirm()

        waitFor("the error") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.can_not_logout_now), ShadowToast.getTextOfLatestToast())
        // A null next intent means no activity was started, so the user stays on the current
        // screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
