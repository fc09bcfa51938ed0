/*
 * Lists the user's events as drawer rows, each a NavigationItem wrapping an Event; binding shows
 * the title and the card image, and a row click goes to EventsAdapterConsumer together with the
 * click listener.
 */
package com.brivivel.android.app.adapters.events

import androidx.core.util.Consumer
import app.adapters.callbacks.AlwaysFalseBiFunction
import app.adapters.callbacks.NeverMatchBiFunction
import app.adapters.events.EventCardImageUrlFunc
import app.adapters.events.EventsAdapterConsumer
import com.brivivel.android.app.adapters.base.BaseSectionedItemAdapter
import com.brivivel.android.app.adapters.navigation.NavigationItem
import com.brivivel.android.app.model.events.Event

/** The drawer's rows of the user's other events; a picked row goes to [clickListener]. */
class EventsAdapter(private val clickListener: Consumer<NavigationItem>) :
        BaseSectionedItemAdapter(NeverMatchBiFunction.INSTANCE, AlwaysFalseBiFunction.INSTANCE) {

    override fun bindItem(holder: ItemHolder, position: Int) {
        val item = getItem(position) as NavigationItem
        holder.title.text = item.title
        // Casts the wrapped value to Event; any other value throws ClassCastException.
        holder.icon.load(EventCardImageUrlFunc((item.get() as Event).card()))
    }

    /**
     * A new consumer is built on each click.
     */
    override fun onItemClick(position: Int) = EventsAdapterConsumer(this, clickListener).accept(position)
}
