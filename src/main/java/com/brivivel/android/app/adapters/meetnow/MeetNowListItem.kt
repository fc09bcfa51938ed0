package com.brivivel.android.app.adapters.meetnow

import com.brivivel.android.app.model.attendee.OrganizationRepresentative

/** A row of an organization's meet-now list. */
sealed class MeetNowListItem {
    data class RepresentativeItem(val representative: OrganizationRepresentative, val isMe: Boolean) : MeetNowListItem()

    object SeeAllItem : MeetNowListItem()
}
