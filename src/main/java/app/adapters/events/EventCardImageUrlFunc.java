/*
 * Supplies an event card's icon URL lazily; call() evaluates eventCard.icon().getURL() each time
 * it is invoked.
 */
package app.adapters.events;

import com.brivivel.android.app.model.events.EventCard;

import rx.functions.Func0;

public final class EventCardImageUrlFunc implements Func0 {
    public final EventCard eventCard;

    @Override
    public final Object call() {
        return eventCard.icon().getURL();
    }

    public EventCardImageUrlFunc(EventCard eventCard) {
        this.eventCard = eventCard;
    }
}
