package com.brivivel.android.app.model.features.base

import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/** One feature of an event (a schedule, a list of exhibitors, the timeline…), as its config names it. */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true, defaultImpl = Feature::class)
@JsonSubTypes(JsonSubTypes.Type(ScheduleFeature::class, name = "schedule"))
open class Feature(private val id: String, private val name: String, private val type: String) {
    fun id(): String = id

    fun name(): String = name

    fun type(): String = type
}
