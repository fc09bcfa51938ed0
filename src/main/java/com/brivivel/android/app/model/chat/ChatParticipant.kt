package com.brivivel.android.app.model.chat

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** Someone taking part in a chat: an attendee, by id and name. */
@Parcelize
data class ChatParticipant(val id: String, val name: String) : Parcelable
