package com.brivivel.android.app.utils.actions;

/** An action of no argument. */
public interface Action0 {
    void call();
}
