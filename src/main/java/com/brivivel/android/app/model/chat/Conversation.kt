package com.brivivel.android.app.model.chat

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A chat conversation as the user sees it: direct (two people), or a group, public or not; its
 * [participants] are the others, [lastReadMessageId] the user's read mark and [seenAt] the time up
 * to which the others have read.
 */
@Parcelize
class Conversation(
        val id: String,
        val type: String = "direct",
        val title: String? = null,
        val iconUrl: String? = null,
        val participants: List<ChatParticipant> = emptyList(),
        val muted: Boolean = false,
        val active: Boolean = true,
        val joinRequired: Boolean = false,
        val unreadCount: Int = 0,
        val lastReadMessageId: String? = null,
        val seenAt: Long = 0,
        val lastMessage: String? = null,
        val eventTitle: String? = null
) : Parcelable

val Conversation.isPublic: Boolean
    get() = type == "public"
