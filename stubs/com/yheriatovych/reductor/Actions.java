/*
 * Stand-in for the Reductor library (com.yheriatovych:reductor, not served by any registry):
 * turns an action-creator interface into an implementation whose every method returns an
 * Action named after that method, carrying the call's arguments.
 */
package com.yheriatovych.reductor;

import java.lang.reflect.Proxy;

public final class Actions {
    private Actions() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T from(Class<T> actionCreator) {
        return (T) Proxy.newProxyInstance(actionCreator.getClassLoader(), new Class<?>[]{actionCreator},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(actionCreator, args);
                    }
                    return new Action(actionCreator.getSimpleName() + "." + method.getName(), args);
                });
    }
}
