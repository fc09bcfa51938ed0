/*
 * Shows event cards within sectioned rows: the section test given to the base marks every row that
 * IsEventFunc does not call an event, bindItem fills an event row's name and icon, and taps on the
 * row or on the icon both reach the click listener through consumers.
 */
package com.brivivel.android.app.adapters.events

import androidx.core.util.Consumer
import app.adapters.callbacks.EventCardIconUrlFunc
import app.adapters.events.EventCardFunc
import app.adapters.events.IsEventFunc
import app.adapters.events.ListEventCardConsumer
import app.adapters.events.ListEventCardItemConsumer
import com.brivivel.android.app.adapters.base.BaseSectionedItemAdapter
import com.brivivel.android.app.model.events.Event
import com.brivivel.android.app.model.events.EventCard
import com.brivivel.android.app.utils.actions.BiFunction

/** Events' cards under section titles (the rows that aren't events); a picked card goes to [clickListener]. */
open class ListEventCardAdapter(isSuggested: BiFunction, private val clickListener: Consumer<Any>) :
        BaseSectionedItemAdapter(object : BiFunction {
            /**
             * != true also counts a null result as a section.
             */
            override fun apply(first: Any?, second: Any?) = IsEventFunc.INSTANCE.apply(first, second) != true
        }, isSuggested) {

    override fun bindItem(holder: ItemHolder, position: Int) {
        holder.title.text = (getItem(position) as Event).name()
        holder.icon.load(EventCardIconUrlFunc(EventCardFunc.INSTANCE.apply(items, position) as EventCard))
        // adapterPosition is read at tap time, so it matches the row even after the items shift.
        holder.icon.setOnClickListener { ListEventCardConsumer(this, clickListener).accept(holder.adapterPosition) }
    }

    override fun onItemClick(position: Int) = ListEventCardItemConsumer(this, clickListener).accept(position)
}
