package com.brivivel.android.app.model.features.guide.list

import com.brivivel.android.app.model.features.GroupedFeature
import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.model.features.items.Sponsor

/** Sponsors, grouped by their level. */
class SponsorsFeature(id: String, name: String, type: String, private val sponsors: List<Sponsor> = emptyList(),
                      private val grouped: Boolean = false) : Feature(id, name, type), GroupedFeature {
    fun sponsors(): List<Sponsor> = sponsors

    override fun isGrouped(): Boolean = grouped
}
