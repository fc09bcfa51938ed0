package com.brivivel.android.app.adapters.sections;

/** A row of a list, holding the object it shows. */
public class Item {
    private final Object value;

    public Item(Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }
}
