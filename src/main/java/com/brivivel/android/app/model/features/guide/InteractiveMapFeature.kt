/*
 * Adds the venue's maps to a feature, or an empty list when the config gives none.
 */
package com.brivivel.android.app.model.features.guide

import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.model.features.items.InteractiveMap

/** The event's venue maps. */
class InteractiveMapFeature(id: String, name: String, type: String, private val maps: List<InteractiveMap> = emptyList()) : Feature(id, name, type) {
    fun maps(): List<InteractiveMap> = maps
}
