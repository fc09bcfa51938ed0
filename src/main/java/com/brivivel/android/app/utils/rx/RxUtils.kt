/*
 * Static Rx 1 helpers for Java callers that turn deferred work, a cursor and Optional values into
 * streams. In async the producer runs only on subscription, on the given scheduler, and any
 * exception it throws reaches subscribers as onError.
 */
package com.brivivel.android.app.utils.rx

import com.brivivel.android.app.utils.actions.Optional
import com.yheriatovych.reductor.Cursor
import rx.Observable
import rx.Scheduler
import rx.functions.Func0

object RxUtils {
    /** The producer's value, made on [scheduler] when subscribed. */
    @JvmStatic
    fun <T> async(producer: Func0<T>, scheduler: Scheduler): Observable<T> =
            Observable.fromCallable { producer.call() }.subscribeOn(scheduler)

    /**
     * Delegates to the RxUtils in the parent utils package, so both paths give the same stream.
     */
    @JvmStatic
    fun <T> asObservable(cursor: Cursor<T>): Observable<T> = com.brivivel.android.app.utils.RxUtils.asObservable(cursor)

    /** Present values only. */
    @JvmStatic
    fun <T> filterOptionalPresent(): Observable.Transformer<Optional<T>, T> =
            Observable.Transformer { it.filter { optional -> optional.isPresent() }.map { optional -> optional.get() } }
}
