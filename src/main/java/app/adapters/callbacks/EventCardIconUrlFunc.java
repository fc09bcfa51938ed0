/*
 * Supplies an event card's icon URL on demand, calling eventCard.icon().getURL() on each call()
 * rather than once at construction.
 */
package app.adapters.callbacks;

import com.brivivel.android.app.model.events.EventCard;

import rx.functions.Func0;

public final class EventCardIconUrlFunc implements Func0 {
    public final EventCard eventCard;

    @Override
    public final Object call() {
        return eventCard.icon().getURL();
    }

    public EventCardIconUrlFunc(EventCard eventCard) {
        this.eventCard = eventCard;
    }
}
