package com.brivivel.android.app.model.events

/** An event the user can open. */
class Event(private val appId: String, private val name: String) {
    fun appId(): String = appId

    fun name(): String = name
}
