/*
 * Shared stateless BiFunction that casts its two arguments to a List and an Integer, then returns
 * Boolean.FALSE whatever they contain.
 */
package app.adapters.callbacks;

import com.brivivel.android.app.utils.actions.BiFunction;

import java.util.List;

public final class AlwaysFalseBiFunction implements BiFunction {
    public static final AlwaysFalseBiFunction INSTANCE = new AlwaysFalseBiFunction();

    @Override
    public final Object apply(Object first, Object second) {
        List list = (List) first;
        Integer index = (Integer) second;
        return Boolean.FALSE;
    }
}
