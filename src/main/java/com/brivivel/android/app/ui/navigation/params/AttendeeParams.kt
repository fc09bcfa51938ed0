/*
 * Parcelable params that name an attendee by id only.
 */
package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AttendeeParams(val attendeeId: String) : ContentParams {
    companion object {
        @JvmStatic
        fun create(attendeeId: String) = AttendeeParams(attendeeId)

        /**
         * Keeps only the attendee's id, not the whole object.
         */
        @JvmStatic
        fun create(attendee: Attendee) = AttendeeParams(attendee.id)
    }
}
