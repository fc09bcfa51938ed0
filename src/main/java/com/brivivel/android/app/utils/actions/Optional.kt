package com.brivivel.android.app.utils.actions

/** A value that may be absent (Rx 1 streams carry no nulls through filters). */
class Optional<T> private constructor(private val value: T?) {
    fun isPresent(): Boolean = value != null

    fun get(): T = value ?: throw NoSuchElementException()

    companion object {
        @JvmStatic
        fun <T> ofNullable(value: T?): Optional<T> = Optional(value)
    }
}
