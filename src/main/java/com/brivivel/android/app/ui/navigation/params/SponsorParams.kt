package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

/** A sponsor's profile; [isNeedSendLeaveReport] asks for a report when the profile closes. */
@Parcelize
data class SponsorParams(private val sponsor: Sponsor, val isNeedSendLeaveReport: Boolean = true) : ContentParams {
    fun sponsor(): Sponsor = sponsor

    companion object {
        @JvmStatic
        fun create(sponsor: Sponsor) = SponsorParams(sponsor)
    }
}
