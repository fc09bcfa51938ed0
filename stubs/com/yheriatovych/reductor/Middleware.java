/*
 * Stand-in for the Reductor library (com.yheriatovych:reductor, not served by any registry):
 * sees each dispatched object before the reducer and may do work with it (such as calling the
 * backend) and dispatch actions of its own.
 */
package com.yheriatovych.reductor;

public interface Middleware<State> {
    Dispatcher create(Store<State> store, Dispatcher nextDispatcher);
}
