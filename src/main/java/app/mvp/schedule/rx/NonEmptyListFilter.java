package app.mvp.schedule.rx;

import d.v.d.i_2;

import java.util.Collection;
import java.util.List;

import rx.functions.Func1;

/**
 * Shared stateless instance. It is true only for non-empty lists.
 */
public final class NonEmptyListFilter<T, R> implements Func1
{
    public static final NonEmptyListFilter instance = new NonEmptyListFilter();

    @Override
    public Boolean call (Object t) {
        // The cast is to List, so other collection types fail.
        Collection it = (List) t;
        i_2.d(it, "it");
        return !it.isEmpty();


    }

}
