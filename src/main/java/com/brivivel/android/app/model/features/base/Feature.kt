/*
 * Models one feature from the event config, whose class Jackson picks from its type string. The
 * type stays in the JSON and is visible, so it fills type as well as choosing the class.
 * Exhibitors, sponsors, speakers, schedule and maps get their own subclasses, and any other type,
 * such as twitter, becomes a plain Feature.
 */
package com.brivivel.android.app.model.features.base

import com.brivivel.android.app.model.features.guide.InteractiveMapFeature
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/** One feature of an event (a schedule, a list of exhibitors, the timeline…), as its config names it. */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true,
        defaultImpl = Feature::class)
@JsonSubTypes(JsonSubTypes.Type(ExhibitorsFeature::class, name = "exhibitors"), JsonSubTypes.Type(SponsorsFeature::class, name = "sponsors"),
        JsonSubTypes.Type(SpeakersFeature::class, name = "speakers"),
        JsonSubTypes.Type(ScheduleFeature::class, name = "schedule"), JsonSubTypes.Type(InteractiveMapFeature::class, name = "maps"))
open class Feature(private val id: String, private val name: String, private val type: String) {
    fun id(): String = id

    fun name(): String = name

    fun type(): String = type
}
