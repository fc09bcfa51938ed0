/*
 * Binds the conversation's mark rows, each in one text view: a day header, the event's title, and
 * whether the user's newest message has been seen or only sent.
 */
package com.app.chat.adapters.view.holders

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.chat.ChatItem
import com.brivivel.android.app.utils.binding.bindView
import java.time.LocalDate
import java.time.ZoneId

/** A day's header: Today, Yesterday, or the date. */
class DateViewHolder(itemView: View) : BaseViewHolderKt<ChatItem.DateItem>(itemView) {
    private val textView: TextView by bindView(R.id.message_text)

    override fun onBind(data: ChatItem.DateItem) {
        // Today is read from the device clock at bind time, so the same item can show Today on one
        // bind and Yesterday on a later one.
        val today = LocalDate.now()
        // Any date other than today or the day before, including a future one, is formatted with
        // day and year from its start of day in the device's zone, since formatDateTime takes
        // epoch milliseconds.
        textView.text = when (data.date) {
            today -> context.getString(R.string.today)
            today.minusDays(1) -> context.getString(R.string.yesterday)
            else -> DateUtils.formatDateTime(context, data.date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
        }
    }
}

class EventViewHolder(itemView: View) : BaseViewHolderKt<ChatItem.EventItem>(itemView) {
    private val textView: TextView by bindView(R.id.message_text)

    override fun onBind(data: ChatItem.EventItem) {
        textView.text = data.title
    }
}

class MessageStatusViewHolder(itemView: View) : BaseViewHolderKt<ChatItem.MessageStatusItem>(itemView) {
    private val textView: TextView by bindView(R.id.message_text)

    override fun onBind(data: ChatItem.MessageStatusItem) {
        textView.setText(if (data.seen) R.string.chat_seen else R.string.chat_sent)
    }
}
