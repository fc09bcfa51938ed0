/*
 * Settings screen that binds the push and messaging switches and the network connect buttons to
 * the user profile provider, plus a sign-out button. Profile updates, observed on the main thread,
 * reset the switches and disable the button of each network that is already connected. Connecting
 * goes through SocialNetworkConnectorPresenter: a click records the network and asks for
 * authorization, and onAuthorize shows the sign-in page. The in-screen WebView then hands each URL
 * back to the presenter until one completes the connection, and every outcome arrives as a toast.
 */
package com.brivivel.android.app.fragments.settings

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Toast
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseLogoutFragment
import com.brivivel.android.app.model.SocialNetwork
import com.brivivel.android.app.model.profile.SocialNetworkInfo
import com.brivivel.android.app.mvp.settings.SocialNetworkConnectorPresenter
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.rx.RxUtils
import javax.inject.Inject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/** The drawer's settings: the profile's notification settings and networks, and signing out. */
class LogoutFragment : BaseLogoutFragment(), AppStageInjectable, SocialNetworkConnectorPresenter.View {
    @Inject
    lateinit var socialConnector: SocialNetworkConnectorPresenter

    /**
     * Starts as a default and is replaced on each connect click; the sign-in page and the result
     * toasts read it.
     */
    private var network = SocialNetwork.twitter
    private var profileSubscription: Subscription? = null

    override fun getLayoutResource() = R.layout.fragment_logout

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.sign_out_button).setOnClickListener { logout() }
        val push = view.findViewById<CompoundButton>(R.id.push_notifications_switch)
        val messaging = view.findViewById<CompoundButton>(R.id.messaging_switch)
        // Maps each network to its button, so labels, click handling and enabled state all come
        // from one table.
        val networks = mapOf(SocialNetwork.twitter to view.findViewById<Button>(R.id.connect_twitter_button),
                SocialNetwork.linkedin to view.findViewById(R.id.connect_linkedin_button))
        networks.forEach { (network, button) ->
            button.text = getString(R.string.connect_network, getString(network.titleId))
            // The network is stored before authorize, so the later callbacks name the network that
            // was tapped.
            button.setOnClickListener { this.network = network; socialConnector.authorize(network) }
        }
        // On each profile emission, the push and messaging states are read from the provider
        // rather than from the emitted profile.
        profileSubscription = userProfileProvider.profileUpdates().compose(RxUtils.filterOptionalPresent()).observeOn(AndroidSchedulers.mainThread()).subscribe { profile ->
            push.isChecked = userProfileProvider.isPushNotificationsEnabled()
            messaging.isChecked = userProfileProvider.isMessagingEnabled()
            // A connected network's button is disabled; with one of the two networks connected,
            // only the other button stays enabled.
            networks.forEach { (network, button) -> button.isEnabled = !profile.isConnectedTo(network) }
        }
        push.setOnCheckedChangeListener { _, checked -> userProfileProvider.enablePushNotifications(checked) }
        messaging.setOnCheckedChangeListener { _, checked -> userProfileProvider.enableMessaging(checked) }
        socialConnector.attachView(this)
    }

    override fun onDestroyView() {
        socialConnector.detachView()
        profileSubscription?.unsubscribe()
        super.onDestroyView()
    }

    /** The network's sign-in page; its redirect back to the app finishes the connection. */
    override fun onAuthorize(url: String) {
        // The same page view is made visible and reused for each authorization.
        requireView().findViewById<WebView>(R.id.sign_in_page).apply {
            visibility = View.VISIBLE
            webViewClient = object : WebViewClient() {
                // Returning connect's result means true stops the WebView from loading that URL
                // and hides the page, while false lets the page load it as usual.
                @Suppress("OverridingDeprecatedMember")
                override fun shouldOverrideUrlLoading(view: WebView, url: String) =
                        socialConnector.connect(network, Uri.parse(url)).also { if (it) view.visibility = View.GONE }
            }
            // The first URL is loaded directly; only the navigations that follow pass through
            // shouldOverrideUrlLoading.
            loadUrl(url)
        }
    }

    override fun onSocialAuthInfoNotFound() = toast(getString(R.string.social_sign_in_unavailable))

    /**
     * Uses the stored network's title and the first and last name from the returned info.
     */
    override fun onSocialNetworkConnected(info: SocialNetworkInfo) =
            toast(getString(R.string.social_network_connected, getString(network.titleId), info.firstName, info.lastName))

    override fun onSocialNetworkConnectionError() = toast(getString(R.string.social_network_not_connected))

    override fun onSocialPermissionsNotGranted() = toast(getString(R.string.social_permissions_not_granted))

    private fun toast(text: String) = Toast.makeText(requireContext(), text, Toast.LENGTH_LONG).show()
}
