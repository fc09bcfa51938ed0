package com.brivivel.android.app.ui.navigation.params

import android.os.Parcel
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.model.profile.Profile
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

/** A call to [callee], a representative of the organization [calleeOrganizationId], with their [conversation] once made. */
@Parcelize
@TypeParceler<Attendee, CalleeParceler>
class MeetingParams(val calleeOrganizationId: String?, val callee: Attendee, var conversation: Conversation? = null) : ContentParams

enum class MeetingFailReason { UNAVAILABLE, ON_ANOTHER_CALL, NO_ANSWER }

@Parcelize
@TypeParceler<Attendee, CalleeParceler>
class MeetingFailedParams(val callee: Attendee, val reason: MeetingFailReason) : ContentParams

/** An organization's representatives: its persona ("exhibitor" or "sponsor"), feature and id. */
@Parcelize
data class MeetNowMembersParams(val personaType: String, val featureId: String, val organizationId: String) : ContentParams {
    companion object {
        @JvmStatic
        fun create(exhibitor: Exhibitor) = MeetNowMembersParams(exhibitor.type(), exhibitor.featureId(), exhibitor.id())

        @JvmStatic
        fun create(sponsor: Sponsor) = MeetNowMembersParams(sponsor.type(), sponsor.featureId(), sponsor.id())
    }
}

/** Keeps what a call needs of the callee: id, names and platform id. */
object CalleeParceler : Parceler<Attendee> {
    override fun create(parcel: Parcel) =
            Attendee(parcel.readString()!!, parcel.readString(), parcel.readString(), profile = parcel.readString()?.let { Profile(id = it) })

    override fun Attendee.write(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(profile()?.id())
    }
}

/** The page of the meeting's sheet showing the callee's organization. */
@Parcelize
class MeetingOrganizationParams(val organizationId: String) : ContentParams
