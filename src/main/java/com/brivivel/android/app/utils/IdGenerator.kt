package com.brivivel.android.app.utils

/** Stable list ids: the same key gets the same id. */
class IdGenerator<T> {
    private val ids = HashMap<T, Long>()

    fun getId(key: T): Long = ids.getOrPut(key) { ids.size.toLong() + 1 }
}
