/*
 * Stand-in for the Reductor library (com.yheriatovych:reductor, not served by any registry):
 * what actions are handed to.
 */
package com.yheriatovych.reductor;

public interface Dispatcher {
    void dispatch(Object action);
}
