package com.brivivel.android.app.utils.rx

import com.brivivel.android.app.utils.actions.Optional
import com.yheriatovych.reductor.Cursor
import rx.Observable

object RxUtils {
    @JvmStatic
    fun <T> asObservable(cursor: Cursor<T>): Observable<T> = com.brivivel.android.app.utils.RxUtils.asObservable(cursor)

    /** Present values only. */
    @JvmStatic
    fun <T> filterOptionalPresent(): Observable.Transformer<Optional<T>, T> =
            Observable.Transformer { it.filter { optional -> optional.isPresent() }.map { optional -> optional.get() } }
}
