/*
 * Maps a position in the event-card list to its item: accept reads the entry at that index from
 * the ListEventCardAdapter and forwards it to the wrapped consumer.
 */
package app.adapters.events;

import androidx.core.util.Consumer;

import com.brivivel.android.app.adapters.events.ListEventCardAdapter;

import java.util.Objects;

public final class ListEventCardConsumer implements Consumer {
    public final ListEventCardAdapter adapter;
    public final Consumer consumer;

    @Override
    public final void accept(Object position) {
        Integer index = (Integer) position;
        // Rejects a null adapter with NullPointerException before getItem is called.
        Objects.requireNonNull(adapter);
        consumer.accept(adapter.getItem(index));
    }

    public ListEventCardConsumer(ListEventCardAdapter adapter, Consumer consumer) {
        this.adapter = adapter;
        this.consumer = consumer;
    }
}
