package com.brivivel.android.app.ui.navigation.params

import android.os.Parcelable
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.features.items.Booth
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.InteractiveMap
import com.brivivel.android.app.model.features.items.Speaker
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

/** A speaker's profile. */
@Parcelize
data class SpeakerParams(val speaker: Speaker) : ContentParams {
    companion object {
        @JvmStatic
        fun create(speaker: Speaker) = SpeakerParams(speaker)
    }
}

/** An organization's booth on a map. */
@Parcelize
data class InteractiveMapParams<T : Parcelable>(val map: InteractiveMap, val booth: Booth, val organization: T) : ContentParams

/** The sponsored posts of an organization. */
@Parcelize
data class SponsoredPostsParams(val organizationId: String) : ContentParams

/** The representatives an organization offers to meet. */
@Parcelize
data class MeetNowMembersParams(val featureId: String, val organizationId: String) : ContentParams {
    companion object {
        @JvmStatic
        fun create(exhibitor: Exhibitor) = MeetNowMembersParams(exhibitor.featureId(), exhibitor.id())

        @JvmStatic
        fun create(sponsor: Sponsor) = MeetNowMembersParams(sponsor.featureId(), sponsor.id())
    }
}

/** A call with [attendee], a representative of the organization of [organizationId]. */
@Parcelize
data class MeetingParams(val organizationId: String?, val attendee: @RawValue Attendee) : ContentParams

/** A new conversation with [participants]. */
@Parcelize
data class CreateConversationParams(val participants: List<ChatParticipant>) : ContentParams
