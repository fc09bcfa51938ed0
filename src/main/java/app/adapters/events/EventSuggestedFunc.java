/*
 * Shared stateless BiFunction returning the suggested() value of the Event at the given index in
 * the list; it throws for an out-of-range index or a non-Event element.
 */
package app.adapters.events;

import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.utils.actions.BiFunction;

import java.util.List;

public final class EventSuggestedFunc implements BiFunction {
    public static final EventSuggestedFunc INSTANCE = new EventSuggestedFunc();

    @Override
    public final Object apply(Object first, Object second) {
        return ((Event) ((List) first).get((Integer) second)).suggested();
    }
}
