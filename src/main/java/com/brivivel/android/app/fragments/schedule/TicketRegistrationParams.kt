package com.brivivel.android.app.fragments.schedule

import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

/** The ticket whose sessions are picked. */
@Parcelize
class TicketRegistrationParams(val ticket: RegistrationTicket) : ContentParams
