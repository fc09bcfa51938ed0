/*
 * Rx mapping function that takes the loading value from an app configs view state, using one
 * shared stateless instance.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.data.reductor.AppConfigs;

import rx.functions.Func1;

public final class ViewStateLoadingMapper<T, R> implements Func1 {
    public static final ViewStateLoadingMapper INSTANCE = new ViewStateLoadingMapper<>();

    @Override
    public final Object call(Object obj) {
        return ((AppConfigs.ViewState) obj).loading();
    }
}
