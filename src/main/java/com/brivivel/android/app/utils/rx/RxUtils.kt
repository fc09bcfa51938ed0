package com.brivivel.android.app.utils.rx

import rx.Observable
import rx.Scheduler
import rx.functions.Func0

object RxUtils {
    /** The producer's value, made on [scheduler] when subscribed. */
    @JvmStatic
    fun <T> async(producer: Func0<T>, scheduler: Scheduler): Observable<T> =
            Observable.fromCallable { producer.call() }.subscribeOn(scheduler)
}
