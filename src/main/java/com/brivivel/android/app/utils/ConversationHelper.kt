/*
 * Reads display values from one conversation for the chat screen. Each property is a getter that
 * reads the conversation again on every access, and the drawing helpers take a context for
 * colours.
 */
package com.brivivel.android.app.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.brivivel.android.app.R
import com.brivivel.android.app.model.chat.Conversation

/** What the chat screen shows of a [conversation]. */
class ConversationHelper(val conversation: Conversation) {
    val conversationIconUrl: String? get() = conversation.iconUrl
    val isConversationActive: Boolean get() = conversation.active
    val isMuted: Boolean get() = conversation.muted
    /**
     * Only the exact type string "direct" counts; any other value, including a different case, is
     * not direct.
     */
    val isDirectConversation: Boolean get() = conversation.type == "direct"
    val isJoinRequired: Boolean get() = conversation.joinRequired

    /**
     * Returns the conversation's title as it is, which may be null.
     */
    fun getTitle(context: Context): CharSequence? = conversation.title

    /**
     * A steel-coloured shape, sizePx on each side, shown until the icon loads.
     */
    fun getConversationIconPlaceholder(context: Context, sizePx: Int): Drawable = GradientDrawable().apply {
        setColor(ContextCompat.getColor(context, R.color.steel))
        setSize(sizePx, sizePx)
    }

    /** Muted conversations count in grey. */
    fun getCounterColor(context: Context): Int = ContextCompat.getColor(context, if (isMuted) R.color.steel else R.color.salmon)

    fun unreadMessagesCount(): Int = conversation.unreadCount
}
