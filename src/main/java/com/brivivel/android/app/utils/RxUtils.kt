/*
 * Turns a reductor cursor into an RxJava 1 Observable of its states.
 */
package com.brivivel.android.app.utils

import com.yheriatovych.reductor.Cursor
import rx.Observable
import rx.subscriptions.Subscriptions

object RxUtils {
    /** The cursor's state now, then each new state, until unsubscribed. */
    @JvmStatic
    fun <T> asObservable(cursor: Cursor<T>): Observable<T> = Observable.unsafeCreate { subscriber ->
        subscriber.onNext(cursor.state)
        // States that arrive after unsubscribing are dropped; the current state is sent before
        // this subscription starts.
        val cancelable = cursor.subscribe { state -> if (!subscriber.isUnsubscribed) subscriber.onNext(state) }
        // Unsubscribing cancels the cursor subscription.
        subscriber.add(Subscriptions.create { cancelable.cancel() })
    }
}
