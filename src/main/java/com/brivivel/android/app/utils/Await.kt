/*
 * Bridges an RxJava 1 Single into coroutines by suspending until the Single emits or fails.
 */
package com.brivivel.android.app.utils

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Single

/** The Single's value, or its error thrown. */
suspend fun <T> Single<T>.await(): T = suspendCancellableCoroutine { continuation ->
    val subscription = subscribe({ continuation.resume(it) }, { continuation.resumeWithException(it) })
    // Cancelling the coroutine unsubscribes from the Single.
    continuation.invokeOnCancellation { subscription.unsubscribe() }
}
