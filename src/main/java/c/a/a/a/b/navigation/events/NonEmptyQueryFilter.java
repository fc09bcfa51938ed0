/*
 * Shared filter that lets a query pass only when it is neither null nor empty, since
 * TextUtils.isEmpty treats both alike.
 */
package c.a.a.a.b.navigation.events;

import android.text.TextUtils;

import rx.functions.Func1;

public final class NonEmptyQueryFilter implements Func1<String, Boolean> {
    public static final NonEmptyQueryFilter INSTANCE = new NonEmptyQueryFilter();

    public final Boolean call(String query) {
        return Boolean.valueOf(!TextUtils.isEmpty(query));
    }
}
