package com.brivivel.android.app.utils

import com.yheriatovych.reductor.Cursor
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The cursor's state now and after every change. */
fun <S> Cursor<S>.asFlow(): Flow<S> = callbackFlow {
    trySend(state)
    val subscription = subscribe { trySend(it) }
    awaitClose { subscription.cancel() }
}
