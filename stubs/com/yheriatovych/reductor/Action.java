/*
 * Stand-in for the Reductor library (com.yheriatovych:reductor, not served by any registry):
 * an action, named by its type, with the values it carries.
 */
package com.yheriatovych.reductor;

import java.util.Arrays;

public final class Action {
    public final String type;
    public final Object[] values;

    public Action(String type, Object... values) {
        this.type = type;
        this.values = values == null ? new Object[0] : values;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(int index) {
        return (T) values[index];
    }

    @Override
    public String toString() {
        return type + Arrays.toString(values);
    }
}
