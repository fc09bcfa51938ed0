/*
 * Stand-in for the Reductor library (com.yheriatovych:reductor, not served by any registry):
 * holds the state, runs each dispatched Action through the reducer and tells the subscribers.
 * Objects other than Action are ignored by the reducer; middlewares see every dispatched object first.
 */
package com.yheriatovych.reductor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store<State> implements Cursor<State>, Dispatcher {
    private final Reducer<State> reducer;
    private final List<StateChangeListener<State>> listeners = new CopyOnWriteArrayList<>();
    private volatile State state;
    private Dispatcher dispatcher = this::reduce;

    private Store(Reducer<State> reducer, State initialState) {
        this.reducer = reducer;
        this.state = initialState;
    }

    @SafeVarargs
    public static <S> Store<S> create(Reducer<S> reducer, S initialState, Middleware<S>... middlewares) {
        Store<S> store = new Store<>(reducer, initialState);
        for (int i = middlewares.length - 1; i >= 0; i--) {
            store.dispatcher = middlewares[i].create(store, store.dispatcher);
        }
        return store;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void dispatch(Object action) {
        dispatcher.dispatch(action);
    }

    private void reduce(Object action) {
        if (!(action instanceof Action)) {
            return;
        }
        State next;
        synchronized (this) {
            next = reducer.reduce(state, (Action) action);
            if (next == state) {
                return;
            }
            state = next;
        }
        for (StateChangeListener<State> listener : listeners) {
            listener.onStateChanged(next);
        }
    }

    @Override
    public Cancelable subscribe(StateChangeListener<State> listener) {
        listeners.add(listener);
        return () -> listeners.remove(listener);
    }
}
