package com.brivivel.android.app.model.chat

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A chat conversation: direct (two people), or a group, public or not. */
@Parcelize
class Conversation(val id: String, val type: String = "direct") : Parcelable

val Conversation.isPublic: Boolean
    get() = type == "public"
