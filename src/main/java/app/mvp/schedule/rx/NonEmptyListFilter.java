/*
 * Rx predicate that passes a list through only when it has at least one element, so empty lists
 * are dropped from the stream.
 */
package app.mvp.schedule.rx;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.List;

import rx.functions.Func1;

public final class NonEmptyListFilter<T, R> implements Func1<Object, Boolean>
{
    public static final NonEmptyListFilter instance = new NonEmptyListFilter();

    @Override
    public Boolean call (Object t) {
        Collection list = (List) t;
        // Throws on a null list before isEmpty is called.
        Intrinsics.checkNotNullExpressionValue(list, "it");
        return !list.isEmpty();


    }

}
