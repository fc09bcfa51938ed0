package com.brivivel.android.app.model.twitter

/** A post of a Twitter feed. */
data class Tweet(val id: String = "", val user: String = "", val text: String = "", val url: String = "")
