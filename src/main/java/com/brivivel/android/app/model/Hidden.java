package com.brivivel.android.app.model;

/** Whether an item was hidden by the event's moderators. */
public class Hidden {
    private boolean status;

    public static Hidden shown() {
        return new Hidden();
    }

    public boolean status() {
        return status;
    }
}
