package com.brivivel.android.app.model.attendee

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** Someone an organization offers to meet; [status] is "available", "in_call" or "unavailable", [joined] tells whether they use the app. */
@Parcelize
data class OrganizationRepresentative(val id: String, val name: String, val status: String = "unavailable",
                                      val joined: Boolean = true) : Parcelable

fun OrganizationRepresentative.isAvailableForCall(): Boolean = status == "available"

fun OrganizationRepresentative.isOnAnotherCall(): Boolean = status == "in_call"
