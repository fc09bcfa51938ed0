/*
 * Links a user's Twitter or LinkedIn account to their profile for a settings view. authorize asks
 * the provider for an authorization URL and hands it to the view; connect is later called with the
 * callback URI, checks its host, and passes it to a network-specific handler that reads the OAuth
 * parameters and asks the provider to complete the link. Provider calls run in coroutines started
 * with launch, and each outcome reaches the view only if one is attached.
 */
package com.brivivel.android.app.mvp.settings

import android.net.Uri

import com.brivivel.android.app.model.SocialNetwork
import com.brivivel.android.app.model.profile.SocialNetworkInfo
import com.brivivel.android.app.mvp.BasePresenterKt
import com.brivivel.android.app.providers.datasets.UserProfileProvider
import com.brivivel.android.app.utils.await

import kotlinx.coroutines.launch

class SocialNetworkConnectorPresenterImpl(val userProfileProvider: UserProfileProvider) :
        BasePresenterKt<SocialNetworkConnectorPresenter.View>(),
        SocialNetworkConnectorPresenter {

    /**
     * The provider result is awaited inside runCatching, so any thrown error, including a failed
     * fetch, is reported as onSocialAuthInfoNotFound instead of escaping the coroutine.
     */
    override fun authorize(network: SocialNetwork) {
        launch {
            runCatching {
                userProfileProvider.fetchSocialNetworkAuthInfo(network).await()
            }.onSuccess {
                view?.onAuthorize(it.url)
            }.onFailure {
                view?.onSocialAuthInfoNotFound()
            }
        }
    }

    /**
     * Returns true only for a supported network whose callback host matches; for example, a
     * LinkedIn callback on another host returns false and launches nothing.
     */
    override fun connect(network: SocialNetwork, authCallbackUri: Uri)
            = when (network) {
        SocialNetwork.twitter -> connect(authCallbackUri, this::connectTwitter)
        SocialNetwork.linkedin -> connect(authCallbackUri, this::connectLinkedIn)
        else -> false
    }

    // Only callbacks pointing at the app's own host are handled
    private fun connect(callbackUri: Uri, connectAction: (Uri) -> Unit): Boolean {
        val uri = if (callbackUri.host == "app.example") {
            callbackUri
        } else {
            null
        }

        if (uri != null) {
            // The action starts its own coroutine, so true is returned before the connection
            // finishes; the outcome reaches the view later.
            connectAction(uri)
            return true
        } else {
            return false
        }
    }

    private fun safeConnect(connectAction: (UserProfileProvider) -> SocialNetworkInfo) {
        runCatching {
            connectAction(userProfileProvider)
        }.onSuccess {
            view?.onSocialNetworkConnected(it)
        }.onFailure {
            view?.onSocialNetworkConnectionError()
        }
    }

    private fun connectTwitter(callbackUri: Uri) {
        launch {
            val oauthToken = callbackUri.getQueryParameter("oauth_token")
            val oauthVerifier = callbackUri.getQueryParameter("oauth_verifier")
            // Both parameters are required; if either is absent, the provider is never called and
            // this is reported as permissions not granted.
            if (oauthToken == null || oauthVerifier == null) {
                view?.onSocialPermissionsNotGranted()
            } else {
                runCatching {
                    userProfileProvider.connectTwitter(oauthToken, oauthVerifier).await()
                }.onSuccess {
                    view?.onSocialNetworkConnected(it)
                }.onFailure {
                    view?.onSocialNetworkConnectionError()
                }
            }
        }
    }


    private fun connectLinkedIn(callbackUri: Uri) {
        launch {
            val codeParam = callbackUri.getQueryParameter("code")
            // A missing code parameter is treated the same way as declined permissions, so the
            // provider is not called.
            if (codeParam == null) {
                view?.onSocialPermissionsNotGranted()
            } else {
                runCatching {
                    userProfileProvider.connectLinkedIn(codeParam).await()
                }.onSuccess {
                    view?.onSocialNetworkConnected(it)
                }.onFailure {
                    view?.onSocialNetworkConnectionError()
                }
            }
        }
    }
}
