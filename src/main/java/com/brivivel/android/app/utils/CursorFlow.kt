package com.brivivel.android.app.utils

import com.yheriatovych.reductor.Cursor
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The cursor's state now and after each change. */
fun <T> Cursor<T>.asFlow(): Flow<T> = callbackFlow {
    trySend(state)
    val cancelable = subscribe { trySend(it) }
    awaitClose { cancelable.cancel() }
}
