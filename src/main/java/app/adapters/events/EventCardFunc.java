/*
 * Shared stateless BiFunction that takes the Event at the given list index and returns its card; a
 * non-Event element or an out-of-range index throws.
 */
package app.adapters.events;

import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.utils.actions.BiFunction;

import java.util.List;

public final class EventCardFunc implements BiFunction {
    public static final EventCardFunc INSTANCE = new EventCardFunc();

    @Override
    public final Object apply(Object first, Object second) {
        return ((Event) ((List) first).get((Integer) second)).card();
    }
}
