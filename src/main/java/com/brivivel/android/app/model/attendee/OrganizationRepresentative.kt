package com.brivivel.android.app.model.attendee

/** An attendee who represents an organization for meet-now calls; status is "available", "in-call" or "offline". */
data class OrganizationRepresentative(val id: String, val name: String, val status: String = "offline") {
    /** The attendee to call. */
    fun attendee() = Attendee(id, name)
}
