package com.brivivel.android.app.mvp;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import rx.subscriptions.CompositeSubscription;

/**
 * The Rx presenters' base: {@link #attach} subscribes for a view, and everything it adds to the
 * subscription ends when the view is detached.
 */
public abstract class BasePresenter<V> implements Presenter<V> {
    @Nullable
    private V view;
    private CompositeSubscription subscription = new CompositeSubscription();

    public abstract void attach(V view, CompositeSubscription subscription);

    @Override
    public void attachView(V view) {
        subscription.clear();
        this.view = view;
        attach(view, subscription);
    }

    @Override
    public void detachView() {
        subscription.clear();
        view = null;
    }

    @Nullable
    public V getView() {
        return view;
    }

    /** Runs the action on the view, if one is attached. */
    public void withView(Consumer<V> action) {
        if (view != null) {
            action.accept(view);
        }
    }
}
