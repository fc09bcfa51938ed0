/*
 * Holds a sponsors feature with the same shape as the exhibitors feature: sponsors, the location,
 * industry and tag lists their ids point into, a grouping flag and optional rating settings. Lists
 * default to empty, and each accessor returns the list it was given.
 */
package com.brivivel.android.app.model.features.guide.list

import com.brivivel.android.app.model.RatedFeature
import com.brivivel.android.app.model.RatingSettings
import com.brivivel.android.app.model.features.GroupedFeature
import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.model.features.items.Industry
import com.brivivel.android.app.model.features.items.Location
import com.brivivel.android.app.model.features.items.Tag

/** Sponsors, grouped by their level. */
class SponsorsFeature(id: String, name: String, type: String, private val sponsors: List<Sponsor> = emptyList(),
                      private val grouped: Boolean = false, private val locations: List<Location> = emptyList(),
                        private val industries: List<Industry> = emptyList(), private val tags: List<Tag> = emptyList(),
                        private val rating: RatingSettings? = null) : Feature(id, name, type), GroupedFeature, RatedFeature {
    fun sponsors(): List<Sponsor> = sponsors

    fun locationsList(): List<Location> = locations

    fun industriesList(): List<Industry> = industries

    fun tagsList(): List<Tag> = tags

    /**
     * Grouping is off by default; when on, sponsors group by their level, which Sponsor returns as
     * its group name.
     */
    override fun isGrouped(): Boolean = grouped

    override fun rating() = rating
}
