/*
 * A delegate for a single marker row. It matches only the EventCodeItem object, inflates the event
 * code layout, and relies on BaseDelegate's default binding, which only forwards clicks to
 * clickListener.
 */
package com.brivivel.android.app.adapters.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R

class EventCodeDelegate : BaseDelegate<EventCodeDelegate.EventCodeItem, EventCodeDelegate.EventCodeViewHolder>(EventCodeDelegate.EventCodeItem::class.java) {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_item_event_code, parent, false)
        return EventCodeViewHolder(view)
    }

    class EventCodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    object EventCodeItem

}
