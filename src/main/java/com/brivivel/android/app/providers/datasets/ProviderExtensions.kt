package com.brivivel.android.app.providers.datasets

/** The value, or what [block] does (a `return`) when it is null. */
inline fun <T> T?.notNullOrReturn(block: () -> Nothing): T = this ?: block()
