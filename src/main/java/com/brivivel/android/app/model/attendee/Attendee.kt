/*
 * Holds an attendee as the backend sends it; the JvmName getters let Java call id(), badge() and
 * banned(). safeName joins only the names present: first "Ana" with no last name gives "Ana", and
 * neither gives an empty string.
 */
package com.brivivel.android.app.model.attendee

import com.brivivel.android.app.model.profile.Profile

class Attendee(@get:JvmName("id") val id: String, val firstName: String? = null, val lastName: String? = null,
               @get:JvmName("badge") val badge: Badge? = null, @get:JvmName("banned") val banned: Boolean = false,
               private val barcodes: List<AttendeeQRCode>? = null, private val profile: Profile? = null) {
    fun barcodes() = barcodes

    fun profile() = profile

    /** The name to show: first and last name, whichever are given. */
    val safeName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ")

    class Badge(@get:JvmName("attrs") val attrs: Attrs) {
        class Attrs(@get:JvmName("name") val name: String)
    }
}
