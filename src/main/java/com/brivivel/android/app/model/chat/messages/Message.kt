package com.brivivel.android.app.model.chat.messages

import com.brivivel.android.app.model.chat.ChatParticipant
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/** A conversation's message: a text, or an event (joined, left, edited, blocked) about [participants]. */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true,
        defaultImpl = EventMessage::class)
@JsonSubTypes(JsonSubTypes.Type(TextMessage::class, name = "text"))
sealed class Message {
    abstract val id: String
    abstract val author: ChatParticipant?
    abstract val createdAt: Long
}

/** A text; one of the user's not yet stored has no [id] but its [tag] and a [status]. */
data class TextMessage(
        override val id: String = "",
        override val author: ChatParticipant? = null,
        override val createdAt: Long = 0,
        val text: String = "",
        val tag: String? = null,
        val edited: Boolean = false,
        val replyTo: String? = null,
        val status: MessageStatus = MessageStatus.SENT
) : Message()

data class EventMessage(
        override val id: String = "",
        val type: String = "",
        override val author: ChatParticipant? = null,
        override val createdAt: Long = 0,
        val participants: List<ChatParticipant> = emptyList(),
        val iconUrl: String? = null
) : Message()

enum class MessageStatus { SENDING, SENT, FAILED }

val Message.isSent: Boolean
    get() = this !is TextMessage || status == MessageStatus.SENT
