/*
 * Stand-in for the Reductor library (com.yheriatovych:reductor, not served by any registry).
 */
package com.yheriatovych.reductor;

public interface StateChangeListener<State> {
    void onStateChanged(State state);
}
