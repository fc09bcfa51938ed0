package com.brivivel.android.app.model.profile

/** Where the user grants the app access to a network. */
class SocialNetworkAuth(val url: String)
