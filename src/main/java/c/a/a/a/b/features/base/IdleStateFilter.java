package c.a.a.a.b.features.base;

import androidx.recyclerview.widget.RecyclerView;

import rx.functions.Func1;

/**
 * Lets a state through only when it is not a pre-layout pass.
 */
public final class IdleStateFilter implements Func1<RecyclerView.State, Boolean> {
    public static final IdleStateFilter INSTANCE = new IdleStateFilter();

    public final Boolean call(RecyclerView.State state) {
        return Boolean.valueOf(!state.isPreLayout());
    }
}
