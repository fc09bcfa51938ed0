package com.brivivel.android.app.utils.rx;

/** A signal that carries no value: "something changed". */
public enum RxNotification {
    NOTIFICATION
}
