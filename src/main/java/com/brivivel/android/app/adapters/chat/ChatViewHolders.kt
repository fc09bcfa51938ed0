/*
 * Binds the chat list's rows: text messages from the user or from others, members joining or
 * leaving, and one-author events such as a photo change or a block. Text holders share bindText,
 * which reads positionInStack for the top gap and, on others' messages, for the name and initial,
 * so positionInStack has to be set before each bind. Click hooks are separate on…Click methods
 * that capture the item or its author when called, so they belong with each bind of a reused
 * holder.
 */
package com.brivivel.android.app.adapters.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.chat.messages.EventMessage
import com.brivivel.android.app.model.chat.messages.MessageStatus
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.dpToPx
import com.brivivel.android.app.utils.images.PicassoProvider
import java.util.Date

/** A text message row: its text and time, spaced by its place in the author's stack, long-pressed for its menu. */
abstract class TextMessageViewHolder<T : ChatItem>(itemView: View) : BaseViewHolderKt<T>(itemView) {
    /**
     * Read only while binding; a reused holder keeps its last value, so assign it before every
     * bind.
     */
    var positionInStack = PositionInMessageStack.SINGLE
    private val textView: TextView by bindView(R.id.message_text)
    private val timeView: TextView by bindView(R.id.message_time)

    /**
     * SINGLE and TOP begin a stack; any other position continues one.
     */
    protected val startsStack get() = positionInStack == PositionInMessageStack.SINGLE || positionInStack == PositionInMessageStack.TOP

    protected fun bindText(message: TextMessage) {
        textView.text = message.text
        timeView.text = when (message.status) {
            MessageStatus.SENDING -> context.getString(R.string.chat_sending)
            MessageStatus.FAILED -> context.getString(R.string.chat_not_sent)
            // Only sent messages show a time, in the device's 12- or 24-hour format, with the
            // edited suffix added when edited; sending and failed messages show a status word
            // instead.
            MessageStatus.SENT -> android.text.format.DateFormat.getTimeFormat(context).format(Date(message.createdAt)) +
                    if (message.edited) context.getString(R.string.chat_edited) else ""
        }
        timeView.setTextColor(ContextCompat.getColor(context, if (message.status == MessageStatus.FAILED) R.color.salmon else R.color.steel))
        // Only the top padding changes: a message opening a stack gets 8dp above it and each
        // follow-up gets 2dp.
        itemView.setPadding(itemView.paddingLeft, dpToPx(if (startsStack) 8 else 2), itemView.paddingRight, itemView.paddingBottom)
    }

    /** [open] gets the action that shows the menu. */
    fun onOpenMessageMenu(open: (() -> Boolean) -> Unit) {
        // The long press is always consumed by returning true; the caller gets a function that
        // opens the row's context menu and decides whether to call it.
        itemView.setOnLongClickListener {
            open { itemView.showContextMenu() }
            true
        }
    }

    /**
     * Binding never resets the background, so a reused row keeps its last selection until this is
     * called again.
     */
    fun setSelected(selected: Boolean) {
        itemView.setBackgroundColor(ContextCompat.getColor(context, if (selected) R.color.ghost else R.color.transparent))
    }
}

class MyMessageViewHolder(itemView: View) : TextMessageViewHolder<ChatItem.MyMessageItem>(itemView) {
    override fun onBind(data: ChatItem.MyMessageItem) = bindText(data.message)
}

/** Another's message: the author's name on the stack's first message, the initial beside its last. */
class ParticipantMessageViewHolder(itemView: View) : TextMessageViewHolder<ChatItem.ParticipantMessageItem>(itemView) {
    private val nameView: TextView by bindView(R.id.author_name)
    private val avatarView: TextView by bindView(R.id.avatar_text)

    override fun onBind(data: ChatItem.ParticipantMessageItem) {
        bindText(data.message)
        // A missing author gives an empty name, so both the name text and the initial are empty.
        val name = data.message.author?.name.orEmpty()
        nameView.text = name
        nameView.visibility = if (startsStack) View.VISIBLE else View.GONE
        avatarView.text = name.take(1)
        val endsStack = positionInStack == PositionInMessageStack.SINGLE || positionInStack == PositionInMessageStack.BOTTOM
        // INVISIBLE, not GONE, keeps the initial's space on rows that don't end the stack, so the
        // messages of one stack line up.
        avatarView.visibility = if (endsStack) View.VISIBLE else View.INVISIBLE
    }

    fun onParticipantClick(item: ChatItem.ParticipantMessageItem, listener: ((ChatParticipant) -> Unit)?) {
        val author = item.message.author
        // The author is taken from the item now, not at tap time; with no author or no listener a
        // tap does nothing.
        val click = View.OnClickListener { if (author != null) listener?.invoke(author) }
        nameView.setOnClickListener(click)
        avatarView.setOnClickListener(click)
    }
}

/** "… joined" / "… left": the members named, a tap opens them. */
abstract class MembersMessageViewHolder<T>(itemView: View, @StringRes private val format: Int) : BaseViewHolderKt<T>(itemView)
        where T : ChatItem, T : ChatItem.MembersItem {
    private val textView: TextView by bindView(R.id.message_text)

    override fun onBind(data: T) {
        // joinToString's default separator joins the names, so two participants named X and Y fill
        // the format with "X, Y".
        textView.text = context.getString(format, data.message.participants.joinToString { it.name })
    }

    fun onParticipantsClick(item: T, listener: ((List<ChatParticipant>) -> Unit)?) {
        // The whole row is the target, and the item's full participant list goes to the listener.
        itemView.setOnClickListener { listener?.invoke(item.message.participants) }
    }
}

class JoinGroupViewHolder(itemView: View) : MembersMessageViewHolder<ChatItem.JoinItem>(itemView, R.string.chat_joined)

class LeaveGroupViewHolder(itemView: View) : MembersMessageViewHolder<ChatItem.LeaveItem>(itemView, R.string.chat_left)

/** An event by one participant: its text names the author, a tap opens the author. */
abstract class AuthorEventViewHolder<T : ChatItem>(itemView: View, @StringRes private val format: Int) : BaseViewHolderKt<T>(itemView) {
    private val textView: TextView by bindView(R.id.message_text)

    protected fun bindEvent(message: EventMessage) {
        textView.text = context.getString(format, message.author?.name.orEmpty())
    }

    protected fun onAuthorClick(message: EventMessage, listener: ((ChatParticipant) -> Unit)?) {
        // Only the text is tappable; with no author the tap is ignored.
        textView.setOnClickListener { message.author?.let { listener?.invoke(it) } }
    }
}

/** The conversation's photo changed: the new one, a tap previews it. */
class EditMessageViewHolder(itemView: View) : AuthorEventViewHolder<ChatItem.EditMessageItem>(itemView, R.string.chat_photo_changed) {
    private val iconView: ImageView by bindView(R.id.icon)

    override fun onBind(data: ChatItem.EditMessageItem) {
        bindEvent(data.message)
        // Hidden with no URL; with one, the image loads through PicassoProvider's instance.
        iconView.visibility = if (data.message.iconUrl == null) View.GONE else View.VISIBLE
        data.message.iconUrl?.let { PicassoProvider.get().load(it).into(iconView) }
    }

    fun onParticipantClick(item: ChatItem.EditMessageItem, listener: ((ChatParticipant) -> Unit)?) = onAuthorClick(item.message, listener)

    fun onIconClick(item: ChatItem.EditMessageItem, listener: ((View, String) -> Unit)?) {
        // The URL is read at tap time; the tapped view and the URL go to the listener, and nothing
        // happens without a URL.
        iconView.setOnClickListener { view -> item.message.iconUrl?.let { listener?.invoke(view, it) } }
    }
}

class BlockMessageViewHolder(itemView: View) : AuthorEventViewHolder<ChatItem.BlockMessageItem>(itemView, R.string.chat_blocked) {
    override fun onBind(data: ChatItem.BlockMessageItem) = bindEvent(data.message)

    fun onParticipantClick(item: ChatItem.BlockMessageItem, listener: ((ChatParticipant) -> Unit)?) = onAuthorClick(item.message, listener)
}
