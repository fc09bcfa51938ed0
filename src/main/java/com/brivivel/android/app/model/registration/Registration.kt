/*
 * Models a schedule's session registration: Registration carries the user's tickets, the sessions
 * open for registration and the rules that apply, and is made parcelable through Parcelize.
 * RegistrationTicket writes its own parcel, keeping nullable Booleans as null, while
 * SessionRegistrationInfo and SessionCheckInCapacity each have a single subtype that Jackson is
 * told to build.
 */
package com.brivivel.android.app.model.registration

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.LocalDateTime

/** Session registration of a schedule: the user's tickets and the sessions they may pick. */
@Parcelize
class Registration(
        val registrationEventId: String?,
        val tickets: List<RegistrationTicket> = emptyList(),
        val sessions: List<SessionRegistrationInfo> = emptyList(),
        val showRemainingSessions: Boolean = false,
        val overlapEnabled: Boolean = false,
        val isNotPersonalized: Boolean = false,
        val modificationEnabled: Boolean = false,
        val modificationEndDatetime: LocalDateTime? = null
) : Parcelable

/** One of the user's tickets and the sessions it holds or allows. */
data class RegistrationTicket(
        val id: String,
        val attendeeName: String,
        val isRegisteredForSessions: Boolean? = null,
        val sessionRegistrationLaunched: Boolean? = null,
        val includedSessions: List<String> = emptyList(),
        val optionalSessions: List<String> = emptyList(),
        val allowedSessions: List<String> = emptyList()
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(attendeeName)
        // writeValue keeps a null Boolean distinct from false, and readValue gives it back as
        // null.
        out.writeValue(isRegisteredForSessions)
        out.writeValue(sessionRegistrationLaunched)
        // The three id lists must be read back with createStringArrayList in this same order.
        out.writeStringList(includedSessions)
        out.writeStringList(optionalSessions)
        out.writeStringList(allowedSessions)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RegistrationTicket> {
            // The !! checks hold for data this class wrote, because id, attendeeName and the lists
            // are non-null when written.
            override fun createFromParcel(source: Parcel) = RegistrationTicket(source.readString()!!, source.readString()!!,
                    source.readValue(null) as Boolean?, source.readValue(null) as Boolean?,
                    source.createStringArrayList()!!, source.createStringArrayList()!!, source.createStringArrayList()!!)

            override fun newArray(size: Int): Array<RegistrationTicket?> = arrayOfNulls(size)
        }
    }
}

/**
 * Jackson deserializes any registration info as Optional, the one subtype.
 */
@JsonDeserialize(`as` = SessionRegistrationInfo.Optional::class)
sealed class SessionRegistrationInfo : Parcelable {
    abstract val id: String

    @Parcelize
    class Optional(override val id: String, val checkinCapacity: SessionCheckInCapacity?) : SessionRegistrationInfo()
}

/**
 * Any capacity JSON is read as Limited, holding its capacity number.
 */
@JsonDeserialize(`as` = SessionCheckInCapacity.Limited::class)
sealed class SessionCheckInCapacity : Parcelable {
    @Parcelize
    class Limited(val capacity: Int) : SessionCheckInCapacity()
}
