/*
 * Stand-in for the Reductor library (com.yheriatovych:reductor, not served by any registry):
 * a read-only view of a state that tells its listeners when the state changes.
 */
package com.yheriatovych.reductor;

public interface Cursor<State> {
    State getState();

    Cancelable subscribe(StateChangeListener<State> listener);
}
