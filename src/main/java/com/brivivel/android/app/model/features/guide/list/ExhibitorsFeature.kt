package com.brivivel.android.app.model.features.guide.list

import com.brivivel.android.app.model.features.GroupedFeature
import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.model.features.items.Exhibitor

class ExhibitorsFeature(id: String, name: String, type: String, private val exhibitors: List<Exhibitor> = emptyList(),
                        private val grouped: Boolean = false) : Feature(id, name, type), GroupedFeature {
    fun exhibitors(): List<Exhibitor> = exhibitors

    override fun isGrouped(): Boolean = grouped
}
