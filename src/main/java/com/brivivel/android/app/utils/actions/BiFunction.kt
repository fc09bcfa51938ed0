package com.brivivel.android.app.utils.actions

/** A value made of two (the lists' callbacks take the items and a position). */
interface BiFunction {
    fun apply(first: Any?, second: Any?): Any?
}
