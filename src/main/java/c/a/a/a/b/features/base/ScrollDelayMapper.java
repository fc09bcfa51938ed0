/*
 * Maps each recycler state to a one-shot delay: it polls every 50 ms and emits the first tick on
 * which the recycler view is idle.
 */
package c.a.a.a.b.features.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public final class ScrollDelayMapper implements Func1<RecyclerView.State, Observable<? extends Long>> {
    public final RecyclerView recyclerView;

    public ScrollDelayMapper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final Observable<? extends Long> call(RecyclerView.State state) {
        // first() ends the interval, so polling stops as soon as one idle tick passes.
        return Observable.interval(50L, TimeUnit.MILLISECONDS).filter(new IdleRecyclerFilter(this.recyclerView)).first();
    }
}
