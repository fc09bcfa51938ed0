/*
 * Holds tickets that are being registered, keyed by string, together with a status, and writes
 * them to a Parcel by hand. It writes the map count, then each key with its ticket written inline,
 * then the status through writeParcelable. Creator reads the same sequence back into a linked map,
 * so the writer and the reader must change together.
 */
package com.brivivel.android.app.data.reductor

import android.os.Parcel
import android.os.Parcelable

import com.brivivel.android.app.model.registration.RegistrationTicket

data class TicketRegistration(
    val registeringTickets: MutableMap<String, RegistrationTicket> = linkedMapOf(),
    val status: Status = Status.Idle
) : Parcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TicketRegistration> = Creator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(registeringTickets.size)
        registeringTickets.forEach { entry ->
            out.writeString(entry.key)
            // The ticket is written without a class name, so the reader calls
            // RegistrationTicket.CREATOR directly.
            entry.value.writeToParcel(out, 0)
        }
        out.writeParcelable(status, flags)
    }

    class Creator : Parcelable.Creator<TicketRegistration> {
        override fun createFromParcel(source: Parcel): TicketRegistration {
            val ticketSize = source.readInt()
            // A linked map keeps the tickets in the order they were written.
            val ticketsRegisteringMap = linkedMapOf<String, RegistrationTicket>()
            (0 until ticketSize).forEach {
                ticketsRegisteringMap.put(
                    source.readString(),
                    RegistrationTicket.CREATOR.createFromParcel(source)
                )
            }
            return TicketRegistration(
                ticketsRegisteringMap, source.readParcelable(TicketRegistration::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<TicketRegistration?> = arrayOfNulls(size)
    }

    sealed class Status : Parcelable {
        object Idle : Status() {
            @JvmField val CREATOR: Parcelable.Creator<Idle> = Creator()
            override fun describeContents() = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                // marker read back by Creator to restore the singleton
                out.writeInt(1)
            }

            class Creator : Parcelable.Creator<Idle> {
                /**
                 * A nonzero marker gives the shared Idle object, and a 0 gives null.
                 */
                override fun createFromParcel(source: Parcel): Idle? = if (source.readInt() != 0) Idle else null

                override fun newArray(size: Int): Array<Idle?> = arrayOfNulls(size)
            }
        }

        data class Error(val failedActionId: String) : Status() {
            companion object {
                @JvmField val CREATOR: Parcelable.Creator<Error> = Creator()
            }

            override fun describeContents() = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                // failedActionId is the only field written, so Creator reads back exactly one
                // string.
                out.writeString(failedActionId)
            }

            class Creator : Parcelable.Creator<Error> {

                override fun createFromParcel(source: Parcel): Error = Error(source.readString())

                override fun newArray(size: Int): Array<Error?> = arrayOfNulls(size)
            }
        }
    }
}
