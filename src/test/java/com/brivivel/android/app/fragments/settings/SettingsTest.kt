/*
 * Exercises the settings screen (LogoutFragment) against a backend from startBackend. open()
 * starts the backend, shows the LOGOUT content and waits until the profile has been applied to the
 * switches; every test calls it first because it also sets the activity field that the other
 * helpers read. Changes made on the screen are checked by reading the backend's stored profile
 * over HTTP. Social sign-in is simulated by reading the network's page, taking the link a user
 * would follow and handing it to the web view's client, as a real navigation would.
 */
package com.brivivel.android.app.fragments.settings

import android.net.Uri
import android.webkit.WebView
import android.widget.CompoundButton
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.model.SocialNetwork
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.Empty
import com.brivivel.android.app.ui.navigation.transition.TransitionParams
import com.brivivel.android.app.waitFor
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class SettingsTest {
    private var backend: BackendStandIn? = null
    /**
     * Set by open(); switch, backendProfile and signIn all read it, so they fail if called before
     * open().
     */
    private lateinit var activity: GuideActivity

    @After
    fun stopBackend() {
        backend?.stop()
    }

    /** The settings screen from the drawer's "Sign out", once the profile is loaded. */
    private fun open(): LogoutFragment {
        // The backend must be running before the activity is built, because the screen requests
        // the profile as soon as it is created.
        backend = startBackend()
        activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        activity.contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.LOGOUT, Empty.create(),
                TransitionParams.buildFragmentTransition().build()))
        // A checked push switch is the sign that the backend's profile has reached the screen; the
        // tests treat that state as their starting point.
        waitFor("the profile") { switch(R.id.push_notifications_switch).isChecked }
        return activity.supportFragmentManager.findFragmentById(R.id.content_frame) as LogoutFragment
    }

    private fun switch(id: Int) = activity.findViewById<CompoundButton>(id)

    /**
     * Reads the profile the backend has stored, from backend_url plus "profile", so assertions
     * check what was saved rather than what the screen shows.
     */
    private fun backendProfile() = URL(activity.getString(R.string.backend_url) + "profile").readText()

    /** Answers the network's sign-in page as the user would, by following its [link]: the redirect the page's web view gets. */
    private fun signIn(button: Int, link: String): Boolean {
        // Clicking a connect button loads the network's sign-in page into the sign_in_page web
        // view; the wait below ensures a URL was requested before it is read.
        activity.findViewById<android.view.View>(button).performClick()
        val page = activity.findViewById<WebView>(R.id.sign_in_page)
        waitFor("the sign-in page") { shadowOf(page).lastLoadedUrl != null }
        // Takes the href of the anchor whose text is link; for a page containing <a
        // href="R">Allow</a> and link "Allow", this yields R. The !! fails the test if no such
        // anchor exists.
        val redirect = Regex("href=\"([^\"]+)\">$link<").find(URL(shadowOf(page).lastLoadedUrl).readText())!!.groupValues[1]
        // A true result means the app's client took the URL over instead of letting the web view
        // load it.
        return shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, redirect)
    }

    /**
     * Polls until the latest toast has exactly this text; an earlier toast with different text
     * keeps it waiting.
     */
    private fun waitForToast(text: String) = waitFor(text) { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun theProfileLoadsAndAChangedSettingReachesTheBackend() {
        open()
        // Both values come from the backend's profile: messaging is on, and LinkedIn's connect
        // button is disabled, which is how a network that is already connected is shown.
        assertTrue(switch(R.id.messaging_switch).isChecked)
        assertFalse(activity.findViewById<android.view.View>(R.id.connect_linkedin_button).isEnabled)

        switch(R.id.push_notifications_switch).performClick()

        // Turning push off is stored as disable_push with the string value "true".
        waitFor("the setting saved") { "\"disable_push\":\"true\"" in backendProfile() }
        assertFalse(switch(R.id.push_notifications_switch).isChecked)
    }

    @Test
    fun aRefusedSettingFallsBackToTheBackendsProfile() {
        open()
        // The switch unchecks at once on click; the backend then refuses the change and the screen
        // reloads the profile, so the switch flips back to checked.
        switch(R.id.messaging_switch).performClick()
        assertFalse(switch(R.id.messaging_switch).isChecked)

        waitFor("the profile reloaded") { switch(R.id.messaging_switch).isChecked }
        // The stored value is still "false", which confirms the refusal came from the backend and
        // the screen followed it.
        assertTrue("\"disable_messaging\":\"false\"" in backendProfile())
    }

    @Test
    fun twitterIsConnectedWhenItsSignInIsAllowed() {
        open()
        assertTrue(signIn(R.id.connect_twitter_button, "Allow"))

        // The toast names the connected account, and the connect button disables once the reloaded
        // profile lists Twitter.
        waitForToast("Twitter connected: Sam Taylor")
        waitFor("the profile reloaded") { !activity.findViewById<android.view.View>(R.id.connect_twitter_button).isEnabled }
        assertTrue("\"twitter\":\"samtaylor\"" in backendProfile())
    }

    @Test
    fun aDeniedSignInConnectsNothing() {
        open()
        assertTrue(signIn(R.id.connect_twitter_button, "Deny"))

        waitForToast(activity.getString(R.string.social_permissions_not_granted))
        // A denied sign-in leaves no twitter entry at all in the stored profile.
        assertFalse("twitter" in backendProfile())
    }

    @Test
    fun onlyTheAppsOwnRedirectsAndKnownGrantsConnect() {
        val settings = open()
        // connect returns false for a redirect from a host other than the app's and for this
        // facebook redirect; false means the app did not take the URL over.
        assertFalse(settings.socialConnector.connect(SocialNetwork.twitter, Uri.parse("https://other.example/twitter?oauth_token=g1&oauth_verifier=vg1")))
        assertFalse(settings.socialConnector.connect(SocialNetwork.facebook, Uri.parse("https://app.example/facebook?code=c")))

        // A linkedin redirect on the app's host is taken over (true), but the forged code does not
        // connect anything, which shows up only as the not-connected toast.
        assertTrue(settings.socialConnector.connect(SocialNetwork.linkedin, Uri.parse("https://app.example/linkedin?code=forged")))
        waitForToast(activity.getString(R.string.social_network_not_connected))

        val profiles = settings.userProfileProvider
        // These provider futures complete with the exception as their value instead of throwing: a
        // null facebook token gives IllegalArgumentException, and disconnecting Twitter, which
        // this profile has not connected, gives IllegalStateException.
        assertTrue(profiles.connectFacebook("ada", null).get() is IllegalArgumentException)
        assertTrue(profiles.disconnect(SocialNetwork.twitter).get() is IllegalStateException)
    }
}
