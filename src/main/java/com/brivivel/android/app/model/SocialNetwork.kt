package com.brivivel.android.app.model

import com.brivivel.android.app.R
import com.brivivel.android.app.model.settings.HubSettings

/** The social networks a post can be shared to and a profile connected to; the names are the backend's. */
enum class SocialNetwork {
    facebook, twitter, linkedin;

    /** The profile setting that holds this network's account metadata. */
    val metadataName: String
        get() = "${name}_metadata"

    /** The network's name and icon in menus. */
    val titleId: Int
        get() = when (this) {
            facebook -> R.string.facebook
            twitter -> R.string.twitter
            linkedin -> R.string.linkedin
        }

    val iconId: Int
        get() = R.drawable.ic_menu_gallery

    companion object {
        /** Whether the event lets attendees show this network. */
        @JvmStatic
        fun isEnabled(network: SocialNetwork, hubSettings: HubSettings?) = hubSettings?.socialNetworks?.contains(network.name) == true
    }
}
