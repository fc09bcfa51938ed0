/*
 * Values for the status field of ContentEditAction.
 */
package com.brivivel.android.app.providers.timeline;

public enum SendingStatus {
    SENDING, SENT, FAILED
}
