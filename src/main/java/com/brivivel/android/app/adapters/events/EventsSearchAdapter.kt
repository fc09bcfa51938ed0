/*
 * Filters events by a query into two titled sections and hands the result to ListEventCardAdapter,
 * which treats the title strings as section rows.
 */
package com.brivivel.android.app.adapters.events

import androidx.core.util.Consumer
import app.adapters.events.EventSuggestedFunc
import app.adapters.events.EventsSearchConsumer
import com.brivivel.android.app.model.events.Event

/** The events whose name holds the query: the suggested ones under [suggestedTitle], then the others under [othersTitle]. */
class EventsSearchAdapter(private val suggestedTitle: String, private val othersTitle: String, private val onEventClick: Consumer<Event>) :
        ListEventCardAdapter(EventSuggestedFunc.INSTANCE, Consumer { onEventClick.accept(it as Event) }) {

    fun search(events: List<Event>, query: String) {
        // The query is trimmed and matched ignoring case, so " ab " finds both Abc and Lab; an
        // empty query matches every event.
        val (suggested, others) = events.filter { it.name().contains(query.trim(), ignoreCase = true) }.partition { it.suggested() }
        items = section(suggestedTitle, suggested) + section(othersTitle, others)
    }

    // An empty section adds no title row.
    private fun section(title: String, events: List<Event>): List<Any> = if (events.isEmpty()) events else listOf(title) + events

    override fun onItemClick(position: Int) = EventsSearchConsumer(this, onEventClick).accept(position)
}
