package com.brivivel.android.app.model.attendee

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** An attendee who represents an organization for meet-now calls; [status] is "available", "in-call" or "offline", [joined] tells whether they use the app. */
@Parcelize
data class OrganizationRepresentative(val id: String, val name: String, val status: String = "offline",
                                      val joined: Boolean = true) : Parcelable {
    /** The attendee to call. */
    fun attendee() = Attendee(id, name)
}

fun OrganizationRepresentative.isAvailableForCall(): Boolean = status == "available"

fun OrganizationRepresentative.isOnAnotherCall(): Boolean = status == "in-call"
