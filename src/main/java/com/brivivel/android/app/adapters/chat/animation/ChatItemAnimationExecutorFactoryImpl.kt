/*
 * Supplies the add animation for a chat row: only the user's own message at adapter position 0
 * gets a custom slide, and every other case returns null.
 */
package com.brivivel.android.app.adapters.chat.animation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.adapters.chat.ChatAdapter
import com.brivivel.android.app.adapters.chat.ChatItem
import com.brivivel.android.app.widget.recyclerview.animation.ItemAnimationExecutor
import com.brivivel.android.app.widget.recyclerview.animation.ItemAnimationExecutorFactory

/** The user's new message rises from the input at the bottom of [view]; other rows fade in. */
class ChatItemAnimationExecutorFactoryImpl(private val view: View?, private val adapter: ChatAdapter) : ItemAnimationExecutorFactory {
    override fun addExecutor(holder: RecyclerView.ViewHolder): ItemAnimationExecutor? {
        val root = view ?: return null
        val position = holder.adapterPosition
        if (position != 0 || adapter.items.getOrNull(position) !is ChatItem.MyMessageItem) return null
        return ItemAnimationExecutor { added, duration, onEnd ->
            added.itemView.translationY = (root.height - added.itemView.top).toFloat().coerceAtLeast(0f)
            added.itemView.animate().translationY(0f).setDuration(duration).withEndAction(onEnd).start()
        }
    }
}
