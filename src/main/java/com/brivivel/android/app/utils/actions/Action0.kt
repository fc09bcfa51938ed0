package com.brivivel.android.app.utils.actions

/** An action without arguments. */
fun interface Action0 {
    fun call()
}
