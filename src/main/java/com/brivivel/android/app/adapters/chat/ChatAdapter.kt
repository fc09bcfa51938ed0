/*
 * Displays a chat's list of ChatItem entries, choosing a view holder and layout for each item
 * subtype. getItemViewType maps each subtype to one of the integer constants, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the holder back, binds the item and
 * wires the public click listeners. The only shared state is selectedMessageId: showMenu sets it
 * when the menu listener reports the menu opened, binding reads it to highlight that message, and
 * clearMessageSelection resets it and rebinds every row. Progress rows start their spinner on
 * attach and stop it on detach.
 */
package com.brivivel.android.app.adapters.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.chat.adapters.view.holders.DateViewHolder
import com.app.chat.adapters.view.holders.EventViewHolder
import com.app.chat.adapters.view.holders.MessageStatusViewHolder
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.chat.messages.Message
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.brivivel.android.app.model.chat.messages.isSent
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.dpToPx
import com.brivivel.android.app.widget.progress.MaterialProgressView

/**
 * isShowInMeeting only changes the layout used for other participants' messages; every other view
 * type ignores it.
 */
class ChatAdapter(private val isShowInMeeting : Boolean = false) : AbstractAdapterKt<ChatItem, BaseViewHolderKt<out ChatItem>>() {

    /**
     * Receives the holder's show-menu action and the message; returning true marks that message as
     * selected. While this is null no message can become selected.
     */
    var messageMenuOpenListener: (((() -> Boolean), TextMessage) -> Boolean)? = null

    var conversationIconClickListener: ((View, String) -> Unit)? = null

    var participantClickListener: ((ChatParticipant) -> Unit)? = null

    var joinedParticipantsClickListener: ((List<ChatParticipant>) -> Unit)? = null

    var leftParticipantsClickListener: ((List<ChatParticipant>) -> Unit)? = null

    /**
     * Holds either a message id or, for a message whose id is empty, its tag, so bind code must
     * compare against both where tags can be stored.
     */
    private var selectedMessageId: String? = null

    // Marks the message as selected (by id, or by tag while it has no id) once the listener opened its menu
    private fun showMenu(textMessage: TextMessage, showMenuAction: () -> Boolean) {
        // Comparing with true treats a missing listener (null result) the same as a refused menu.
        if (messageMenuOpenListener?.invoke(showMenuAction, textMessage) == true) {
            // Example: a message with id "" and tag "t1" is stored as "t1"; one with id "42" is
            // stored as "42" whatever its tag.
            selectedMessageId = textMessage.id.takeIf { it.isNotEmpty() } ?: textMessage.tag
        }
    }

    private fun updateStackPosition(holder: TextMessageViewHolder<*>, position: Int) {
        // The stack position is derived from the whole item list around this position, so it is
        // recomputed on every bind rather than kept from an earlier item.
        holder.positionInStack = PositionInMessageStack.findStackPosition(items, position)
    }

    fun clearMessageSelection() {
        selectedMessageId = null
        // A full rebind is needed because the highlighted row is not tracked by position, so only
        // rebinding every row clears its highlight.
        notifyDataSetChanged()
    }

    /**
     * Scans forward from position, with negative values clamped to 0, and returns the first own
     * message that is sent, or any participant or edit message. Example: items [Date, unsent
     * MyMessage, ParticipantMessage] with position -3 return the participant message. Returns null
     * when position is at or past itemCount or nothing matches.
     */
    fun findFirstCompletedMessageFor(position: Int): Message? {
        for (i in Math.max(0, position) until itemCount) {
            val item = items[i]
            val message: Message? = when (item) {
                is ChatItem.MyMessageItem -> if (item.message.isSent) item.message else null
                is ChatItem.ParticipantMessageItem -> item.message
                is ChatItem.EditMessageItem -> item.message
                else -> null
            }
            if (message != null) {
                return message
            }
        }
        return null
    }

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so adding a ChatItem subtype stops compiling until it gets
        // a view type here.
        return when (items[position]) {
            is ChatItem.MyMessageItem -> TYPE_MY_MESSAGE
            is ChatItem.ParticipantMessageItem -> TYPE_PARTICIPANT_MESSAGE
            is ChatItem.JoinItem -> TYPE_JOIN_MESSAGE
            is ChatItem.LeaveItem -> TYPE_LEAVE_MESSAGE
            is ChatItem.EditMessageItem -> TYPE_EDIT_MESSAGE
            is ChatItem.BlockMessageItem -> TYPE_BLOCK_MESSAGE
            is ChatItem.MessageStatusItem -> TYPE_MESSAGE_STATUS
            is ChatItem.DateItem -> TYPE_DATE
            is ChatItem.EventItem -> TYPE_EVENT
            is ChatItem.NewMessagesSeparatorItem -> TYPE_NEW_MESSAGES
            is ChatItem.ProgressItem -> TYPE_PROGRESS
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolderKt<out ChatItem>, position: Int) {
        val chatItem = items[position]
        when (chatItem) {
            is ChatItem.MyMessageItem -> {
                // The cast holds only while onCreateViewHolder builds a MyMessageViewHolder for
                // TYPE_MY_MESSAGE; the same pairing applies to every cast below.
                with(holder as MyMessageViewHolder) {
                    updateStackPosition(this, position)
                    onBind(chatItem)
                    val message = chatItem.message
                    // Routes the holder's own show-menu action through showMenu, so selection is
                    // recorded only after the listener accepts it.
                    onOpenMessageMenu { showMenu(message, it) }
                    val selectedId = selectedMessageId
                    // Own messages match by id or tag because showMenu stores the tag when the id
                    // is empty. The null check keeps rows unhighlighted when nothing is selected.
                    setSelected(selectedId != null && (selectedId == message.id || selectedId == message.tag))
                }
            }
            is ChatItem.ParticipantMessageItem -> {
                with(holder as ParticipantMessageViewHolder) {
                    updateStackPosition(this, position)
                    onBind(chatItem)
                    onOpenMessageMenu { showMenu(chatItem.message, it) }
                    onParticipantClick(chatItem, participantClickListener)
                    val selectedId = selectedMessageId
                    // Participant messages are matched by id only, so one selected under its tag
                    // is not highlighted here.
                    setSelected(selectedId == chatItem.message.id)
                }
            }
            is ChatItem.JoinItem -> {
                with(holder as JoinGroupViewHolder) {
                    onBind(chatItem)
                    onParticipantsClick(chatItem, joinedParticipantsClickListener)
                }
            }
            is ChatItem.LeaveItem -> {
                with(holder as LeaveGroupViewHolder) {
                    onBind(chatItem)
                    onParticipantsClick(chatItem, leftParticipantsClickListener)
                }
            }
            is ChatItem.EditMessageItem -> {
                with(holder as EditMessageViewHolder) {
                    onBind(chatItem)
                    onParticipantClick(chatItem, participantClickListener)
                    onIconClick(chatItem, conversationIconClickListener)
                }
            }
            is ChatItem.BlockMessageItem -> {
                with(holder as BlockMessageViewHolder) {
                    onBind(chatItem)
                    onParticipantClick(chatItem, participantClickListener)
                }
            }
            is ChatItem.NewMessagesSeparatorItem -> {}
            else -> (holder as BaseViewHolderKt<ChatItem>).onBind(chatItem)
        }
    }

    /**
     * Inflates with attachToRoot false, leaving the list to attach each row. Any value outside the
     * companion constants throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderKt<out ChatItem> {
        return when (viewType) {
            TYPE_MY_MESSAGE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_chat_my_message, parent, false)
                MyMessageViewHolder(view)
            }
            TYPE_PARTICIPANT_MESSAGE -> {
                // Meeting mode swaps only this layout; the holder class stays the same.
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        if (isShowInMeeting) R.layout.adapter_item_meeting_chat_opponent_message else R.layout.adapter_item_chat_opponent_message,
                        parent,
                        false
                    )
                ParticipantMessageViewHolder(view)
            }
            TYPE_JOIN_MESSAGE -> {
                // Join and leave rows share one layout and differ only in their holder class.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_chat_members_message, parent, false)
                JoinGroupViewHolder(view)
            }
            TYPE_LEAVE_MESSAGE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_chat_members_message, parent, false)
                LeaveGroupViewHolder(view)
            }
            TYPE_EDIT_MESSAGE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_chat_edit_message, parent, false)
                EditMessageViewHolder(view)
            }
            TYPE_BLOCK_MESSAGE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_chat_block_message, parent, false)
                BlockMessageViewHolder(view)
            }
            TYPE_MESSAGE_STATUS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_chat_message_status, parent, false)
                MessageStatusViewHolder(view)
            }
            TYPE_DATE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_chat_date, parent, false)
                DateViewHolder(view)
            }
            TYPE_EVENT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_chat_event_header, parent, false)
                EventViewHolder(view)
            }
            TYPE_NEW_MESSAGES -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_new_messages, parent, false)
                // The separator needs no data, so an anonymous holder with an empty onBind is
                // enough.
                object : BaseViewHolderKt<ChatItem.NewMessagesSeparatorItem>(view) {
                    // The separator shows static content only
                    override fun onBind(data: ChatItem.NewMessagesSeparatorItem) = Unit
                }
            }
            // The inflated view goes straight into the ProgressViewHolder constructor via a
            // function reference.
            TYPE_PROGRESS -> LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_item_progress, parent, false)
                .let(::ProgressViewHolder)
            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    /**
     * The spinner runs only while its row is attached, so rows scrolled out of view do not keep
     * animating.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolderKt<out ChatItem>) {
        if (holder is ChatAdapter.ProgressViewHolder) {
            holder.progressView.show()
        }
    }

    /**
     * Stops the spinner started in onViewAttachedToWindow when the row leaves the window.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolderKt<out ChatItem>) {
        if (holder is ChatAdapter.ProgressViewHolder) {
            holder.progressView.hide()
        }
    }

    /**
     * Each constant must be distinct and used by both getItemViewType and onCreateViewHolder; a
     * value missing from onCreateViewHolder ends in its exception.
     */
    companion object {
        private const val TYPE_MY_MESSAGE = 0
        private const val TYPE_PARTICIPANT_MESSAGE = 1

        private const val TYPE_JOIN_MESSAGE = 2
        private const val TYPE_LEAVE_MESSAGE = 3
        private const val TYPE_EDIT_MESSAGE = 4
        private const val TYPE_BLOCK_MESSAGE = 5
        private const val TYPE_MESSAGE_STATUS = 6

        private const val TYPE_DATE = 7
        private const val TYPE_EVENT = 8
        private const val TYPE_NEW_MESSAGES = 9
        private const val TYPE_PROGRESS = 10
    }

    /**
     * Holder for the loading row; its spinner is shown and hidden by the adapter's attach and
     * detach callbacks, not by onBind.
     */
    class ProgressViewHolder(itemView: View) : BaseViewHolderKt<ChatItem.ProgressItem>(itemView) {
        val progressView: MaterialProgressView by bindView(R.id.progress_wheel)

        /**
         * The item's size sets both height and width, so the spinner is always square.
         */
        override fun onBind(data: ChatItem.ProgressItem) = with(data) {
            progressView.layoutParams.apply {
                height = size
                width = size
            }

            // Pads the row by 4 dp converted to pixels on the left, top and right, with none at
            // the bottom.
            dpToPx(4).let {
                itemView.setPadding(it, it, it, 0)
            }
        }
    }

}
