package com.brivivel.android.app.model

/** The social networks a post can be shared to; the names are the backend's. */
enum class SocialNetwork {
    facebook, twitter, linkedin
}
