/*
 * Holds a speakers feature: its speakers, empty by default, and whether they are shown grouped by
 * each speaker's group name.
 */
package com.brivivel.android.app.model.features.guide.list

import com.brivivel.android.app.model.features.GroupedFeature
import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.model.features.items.Speaker

class SpeakersFeature(id: String, name: String, type: String, private val speakers: List<Speaker> = emptyList(),
                      private val grouped: Boolean = false) : Feature(id, name, type), GroupedFeature {
    fun speakers(): List<Speaker> = speakers

    /**
     * False unless the feature was built grouped.
     */
    override fun isGrouped(): Boolean = grouped
}
