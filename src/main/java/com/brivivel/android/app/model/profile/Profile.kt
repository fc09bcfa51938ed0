package com.brivivel.android.app.model.profile

import com.brivivel.android.app.model.SocialNetwork

/** An attendee's profile: the networks connected to it, and its settings (each network's metadata). */
class Profile(private val social: Map<String, Any?> = emptyMap(), private val settings: Map<String, String?> = emptyMap(),
              private val id: String? = null, private val email: String? = null) {
    /** The user's id on the platform (who a conversation is with). */
    fun id() = id

    fun isConnectedTo(network: SocialNetwork) = social[network.name].let { it != null && it != false }

    fun social() = social

    fun settings() = settings

    fun email() = email
}
