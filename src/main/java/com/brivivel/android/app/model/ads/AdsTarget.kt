package com.brivivel.android.app.model.ads

/** What an advertisement promotes. */
interface AdsTarget {
    val id: String
    val title: String
    val iconUrl: String?
}
