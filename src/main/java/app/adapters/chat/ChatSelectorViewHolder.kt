/*
 * Shows one chat selector option as a checkable row: a string resource title and a steel-tinted
 * icon at the start edge.
 */
package app.adapters.chat

import android.view.View
import android.widget.CheckedTextView
import androidx.core.content.ContextCompat
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.fragments.chat.ChatSelectorItem
import com.brivivel.android.app.utils.Utils
import com.brivivel.conf22cwye.R

class ChatSelectorViewHolder(itemView: View) : BaseViewHolderKt<ChatSelectorItem>(itemView) {

    override fun onBind(data: ChatSelectorItem) {
        (itemView as CheckedTextView).apply {
            setText(data.titleId)

            val icon = Utils.tintedDrawable(context, data.iconId, ContextCompat.getColor(context, R.color.steel))
            // The icon keeps its intrinsic size here, unlike the bookmarks filter row, which
            // forces fixed bounds.
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
        }
    }

}
