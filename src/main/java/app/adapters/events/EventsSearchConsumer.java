/*
 * Converts a position from the events search list into its Event: accept reads the item at that
 * index from the EventsSearchAdapter and forwards it to the wrapped consumer.
 */
package app.adapters.events;

import androidx.core.util.Consumer;

import com.brivivel.android.app.adapters.events.EventsSearchAdapter;
import com.brivivel.android.app.model.events.Event;

import java.util.Objects;

public final class EventsSearchConsumer implements Consumer {
    public final EventsSearchAdapter adapter;
    public final Consumer consumer;

    @Override
    public final void accept(Object position) {
        Integer index = (Integer) position;
        Objects.requireNonNull(adapter);
        // The item is cast to Event, so a search adapter holding another type fails here before
        // the consumer runs.
        consumer.accept((Event) adapter.getItem(index));
    }

    public EventsSearchConsumer(EventsSearchAdapter adapter, Consumer consumer) {
        this.adapter = adapter;
        this.consumer = consumer;
    }
}
