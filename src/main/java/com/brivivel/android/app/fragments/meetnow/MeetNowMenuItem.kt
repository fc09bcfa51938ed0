/*
 * Sealed set of meet-now sheet actions. Each one carries the representative it acts on and fixes
 * its title and icon resource through the superclass constructor. Being Parcelize data classes,
 * they compare by representative and can be written to a Parcel.
 */
package com.brivivel.android.app.fragments.meetnow

import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.BottomMenuItem
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import kotlinx.android.parcel.Parcelize

/** An action of the meet-now sheet on a [representative]. */
sealed class MeetNowMenuItem(override val titleId: Int, override val iconId: Int) : BottomMenuItem {
    abstract val representative: OrganizationRepresentative

    @Parcelize
    data class VideoCall(override val representative: OrganizationRepresentative) :
            MeetNowMenuItem(R.string.meet_now, R.drawable.ic_menu_camera)

    @Parcelize
    data class SendMessage(override val representative: OrganizationRepresentative) :
            MeetNowMenuItem(R.string.message, R.drawable.ic_menu_gallery)
}
