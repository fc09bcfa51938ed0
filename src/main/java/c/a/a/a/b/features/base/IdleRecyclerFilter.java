/*
 * Gates timer ticks on the recycler view's state: a tick passes only while the view is neither
 * animating nor computing a layout, and the tick value is ignored.
 */
package c.a.a.a.b.features.base;

import androidx.recyclerview.widget.RecyclerView;

import rx.functions.Func1;

public final class IdleRecyclerFilter implements Func1<Long, Boolean> {
    public final RecyclerView recyclerView;

    public IdleRecyclerFilter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final Boolean call(Long tick) {
        return Boolean.valueOf(!this.recyclerView.isAnimating() && !this.recyclerView.isComputingLayout());
    }
}
