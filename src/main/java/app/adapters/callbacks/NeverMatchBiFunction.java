/*
 * Stateless BiFunction shared through INSTANCE; it casts its arguments to a List and an Integer,
 * then answers Boolean.FALSE for any input.
 */
package app.adapters.callbacks;

import com.brivivel.android.app.utils.actions.BiFunction;

import java.util.List;

public final class NeverMatchBiFunction implements BiFunction {
    public static final NeverMatchBiFunction INSTANCE = new NeverMatchBiFunction();

    @Override
    public final Object apply(Object first, Object second) {
        List list = (List) first;
        Integer index = (Integer) second;
        return Boolean.FALSE;
    }
}
