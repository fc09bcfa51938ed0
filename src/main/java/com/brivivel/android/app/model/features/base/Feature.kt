package com.brivivel.android.app.model.features.base

/** One feature of an event (a schedule, a list of exhibitors, the timeline…), as its config names it. */
open class Feature(private val id: String, private val name: String, private val type: String) {
    fun id(): String = id

    fun name(): String = name

    fun type(): String = type
}
