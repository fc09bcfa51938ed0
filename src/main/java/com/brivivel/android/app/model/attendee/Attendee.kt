package com.brivivel.android.app.model.attendee

class Attendee(val id: String, val firstName: String? = null, val lastName: String? = null) {
    /** The name to show: first and last name, whichever are given. */
    val safeName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ")
}
