package com.brivivel.android.app.model.events

/** An event the user can open; a suggested one is offered first. */
class Event(private val appId: String, private val name: String, private val card: EventCard = EventCard(),
            private val suggested: Boolean = false) {
    fun appId(): String = appId

    fun name(): String = name

    fun card(): EventCard = card

    fun suggested(): Boolean = suggested
}
