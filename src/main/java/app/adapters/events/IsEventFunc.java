/*
 * Stateless predicate reporting whether the list element at the given index is an Event; a null
 * element yields false, and the result is boxed as a Boolean.
 */
package app.adapters.events;

import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.utils.actions.BiFunction;

import java.util.List;

public final class IsEventFunc implements BiFunction {
    public static final IsEventFunc INSTANCE = new IsEventFunc();

    @Override
    public final Object apply(Object first, Object second) {
        return ((List) first).get((Integer) second) instanceof Event;
    }
}
