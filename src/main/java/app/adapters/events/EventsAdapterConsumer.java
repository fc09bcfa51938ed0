/*
 * Turns a position callback into an item callback: accept receives an Integer position, fetches
 * that item from the EventsAdapter and passes it to the wrapped consumer.
 */
package app.adapters.events;

import androidx.core.util.Consumer;

import com.brivivel.android.app.adapters.events.EventsAdapter;

import java.util.Objects;

public final class EventsAdapterConsumer implements Consumer {
    public final EventsAdapter adapter;
    public final Consumer consumer;

    @Override
    public final void accept(Object position) {
        Integer index = (Integer) position;
        // Fails with NullPointerException if no adapter was supplied, before any lookup.
        Objects.requireNonNull(adapter);
        consumer.accept(adapter.getItem(index));
    }

    public EventsAdapterConsumer(EventsAdapter adapter, Consumer consumer) {
        this.adapter = adapter;
        this.consumer = consumer;
    }
}
