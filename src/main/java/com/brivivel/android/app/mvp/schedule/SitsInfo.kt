package com.brivivel.android.app.mvp.schedule

import android.os.Parcelable
import com.brivivel.android.app.model.registration.RegistrationTicket
import kotlinx.android.parcel.Parcelize

/** Seats left in a session of limited capacity. */
@Parcelize
data class SitsInfo(val remaining: Int, val capacity: Int) : Parcelable

/** A ticket and a session as that ticket sees it. */
class SessionTicket(val ticket: RegistrationTicket, val session: RegistrationSession)
