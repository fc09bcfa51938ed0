package com.brivivel.android.app.model.events

import com.brivivel.android.app.model.media.Image

/** How an event shows in the lists of events. */
class EventCard(private val icon: Image = Image(origin = null)) {
    fun icon(): Image = icon
}
