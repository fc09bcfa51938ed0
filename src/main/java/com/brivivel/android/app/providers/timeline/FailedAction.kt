package com.brivivel.android.app.providers.timeline

import rx.functions.Action0

/** A send or edit that failed: what to tell the user, and how to retry or drop it. */
class FailedAction(val message: String, val retry: Action0, val cancel: Action0)
