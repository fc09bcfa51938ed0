/*
 * Stand-in for the Reductor library (com.yheriatovych:reductor, not served by any registry):
 * computes the next state from the current one and an action.
 */
package com.yheriatovych.reductor;

public interface Reducer<State> {
    State reduce(State state, Action action);
}
