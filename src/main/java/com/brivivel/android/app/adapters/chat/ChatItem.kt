package com.brivivel.android.app.adapters.chat

import androidx.recyclerview.widget.DiffUtil
import com.brivivel.android.app.model.chat.messages.EventMessage
import com.brivivel.android.app.model.chat.messages.Message
import com.brivivel.android.app.model.chat.messages.TextMessage
import java.time.LocalDate

/** A row of the conversation: a message, an event about members, or a mark between them. */
sealed class ChatItem {
    /** What stays the same for the row while its content changes. */
    abstract val key: String

    data class MyMessageItem(val message: TextMessage) : ChatItem() {
        override val key get() = message.tag ?: message.id
    }

    data class ParticipantMessageItem(val message: TextMessage) : ChatItem() {
        override val key get() = message.id
    }

    data class JoinItem(override val message: EventMessage) : ChatItem(), MembersItem {
        override val key get() = message.id
    }

    data class LeaveItem(override val message: EventMessage) : ChatItem(), MembersItem {
        override val key get() = message.id
    }

    data class EditMessageItem(val message: EventMessage) : ChatItem() {
        override val key get() = message.id
    }

    data class BlockMessageItem(val message: EventMessage) : ChatItem() {
        override val key get() = message.id
    }

    /** How far the others have read the user's newest message. */
    data class MessageStatusItem(val seen: Boolean) : ChatItem() {
        override val key get() = "status"
    }

    data class DateItem(val date: LocalDate) : ChatItem() {
        override val key get() = "date $date"
    }

    /** The event the conversation belongs to, above its first message. */
    data class EventItem(val title: String) : ChatItem() {
        override val key get() = "event"
    }

    object NewMessagesSeparatorItem : ChatItem() {
        override val key get() = "new"
    }

    data class ProgressItem(val size: Int) : ChatItem() {
        override val key get() = "progress"
    }

    interface MembersItem {
        val message: EventMessage
    }
}

/** Where a message sits among the adjacent messages of its author. */
enum class PositionInMessageStack {
    SINGLE, TOP, MIDDLE, BOTTOM;

    companion object {
        /** The list is newest first: the row above [position] is at position + 1. */
        fun findStackPosition(items: List<ChatItem>, position: Int): PositionInMessageStack {
            val author = authorOf(items.getOrNull(position))
            val above = author != null && authorOf(items.getOrNull(position + 1)) == author
            val below = author != null && authorOf(items.getOrNull(position - 1)) == author
            return when {
                above && below -> MIDDLE
                above -> BOTTOM
                below -> TOP
                else -> SINGLE
            }
        }

        private fun authorOf(item: ChatItem?): String? = when (item) {
            is ChatItem.MyMessageItem -> item.message.author?.id
            is ChatItem.ParticipantMessageItem -> item.message.author?.id
            else -> null
        }
    }
}

/** The change from [oldItems] to [newItems], applied to the adapter as moves, inserts and updates. */
class ChatListDiffEvaluator(private val oldItems: List<ChatItem>, val newItems: List<ChatItem>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldItems[oldPosition].key == newItems[newPosition].key

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = oldItems[oldPosition] == newItems[newPosition]

    fun applyDiff(adapter: ChatAdapter) = DiffUtil.calculateDiff(this).dispatchUpdatesTo(adapter)
}

/** The rows of [messages] (oldest first), newest row first, with their dates and marks. */
fun chatItems(messages: List<Message>, myId: String?, seenAt: Long, firstUnreadId: String?, eventTitle: String?,
              hasMore: Boolean, zone: java.time.ZoneId = java.time.ZoneId.systemDefault()): List<ChatItem> {
    val items = mutableListOf<ChatItem>()
    if (hasMore) items += ChatItem.ProgressItem(com.brivivel.android.app.utils.dpToPx(32))
    else if (eventTitle != null) items += ChatItem.EventItem(eventTitle)
    var day: LocalDate? = null
    for (message in messages) {
        val date = java.time.Instant.ofEpochMilli(message.createdAt).atZone(zone).toLocalDate()
        if (date != day) items += ChatItem.DateItem(date).also { day = date }
        if (message.id == firstUnreadId) items += ChatItem.NewMessagesSeparatorItem
        items += when {
            message is TextMessage && message.author?.id == myId -> ChatItem.MyMessageItem(message)
            message is TextMessage -> ChatItem.ParticipantMessageItem(message)
            message !is EventMessage -> continue
            message.type == "joined" -> ChatItem.JoinItem(message)
            message.type == "left" -> ChatItem.LeaveItem(message)
            message.type == "edited" -> ChatItem.EditMessageItem(message)
            message.type == "blocked" -> ChatItem.BlockMessageItem(message)
            else -> continue
        }
    }
    val last = messages.lastOrNull()
    if (last is TextMessage && last.author?.id == myId && last.id.isNotEmpty()) items += ChatItem.MessageStatusItem(last.createdAt <= seenAt)
    return items.asReversed()
}
