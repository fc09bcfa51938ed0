package com.brivivel.android.app.data

/** The ways to reach an organization: its contacts and social profiles. */
interface SocialItem {
    val phone: String
    val email: String
    val website: String
    val linkedIn: String
    val facebook: String
    val twitter: String
    val instagram: String
}
