package com.brivivel.android.app.model.features.items

/** A track of a schedule that sessions belong to. */
class Track(private val id: String) {
    fun id(): String = id
}
