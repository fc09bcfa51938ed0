package com.brivivel.android.app.model.attendee

/** The few fields of an attendee that lists of recent attendees carry. */
data class AttendeeStripped(val id: String, val firstName: String? = null, val lastName: String? = null) {
    val safeName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ")
}
