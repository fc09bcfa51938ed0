package com.brivivel.android.app.mvp.settings

import android.net.Uri
import com.brivivel.android.app.model.SocialNetwork
import com.brivivel.android.app.model.profile.SocialNetworkInfo
import com.brivivel.android.app.mvp.Presenter

/** Connects the user's profile to a network: its sign-in page, then the page's redirect back to the app. */
interface SocialNetworkConnectorPresenter : Presenter<SocialNetworkConnectorPresenter.View> {
    fun authorize(network: SocialNetwork)

    /** True when the redirect is the app's own and the connection goes on. */
    fun connect(network: SocialNetwork, authCallbackUri: Uri): Boolean

    interface View {
        fun onAuthorize(url: String)

        fun onSocialAuthInfoNotFound()

        fun onSocialNetworkConnected(info: SocialNetworkInfo)

        fun onSocialNetworkConnectionError()

        fun onSocialPermissionsNotGranted()
    }
}
