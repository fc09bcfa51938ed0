/*
 * Finds the callee's organization in the app config, first among exhibitor features and then among
 * sponsor features, and shows it with a list of detail rows built by DetailsComposeHelper. The
 * config is followed while the view is attached, so each new config redraws, and organizationId is
 * read on every update.
 */
package com.brivivel.android.app.mvp.meetnow

import com.brivivel.android.app.adapters.guide.details.DetailsComposeHelper
import com.brivivel.android.app.adapters.guide.details.DetailsItem
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature
import com.brivivel.android.app.mvp.BasePresenterKt
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import kotlinx.coroutines.flow.mapNotNull

/** The callee's organization, an exhibitor or a sponsor of the event, with its level, locations, industries and tags. */
class MeetingOrganizationPresenterImpl(
    private val appConfigsProvider: AppConfigsProvider
) : BasePresenterKt<MeetingOrganizationPresenter.View>(), MeetingOrganizationPresenter {
    private var organizationId = ""

    override fun init(organizationId: String) {
        this.organizationId = organizationId
    }

    override fun onViewAttached() {
        // Updates without config data are dropped.
        appConfigsProvider.appConfigUpdatesFlow()
            .mapNotNull { it.appConfig()?.data() }
            .launchWithView { view, config ->
                val helper = DetailsComposeHelper(config)
                config.getFeaturesByClass(ExhibitorsFeature::class.java).forEach { feature ->
                    val exhibitor = feature.exhibitors().firstOrNull { it.id() == organizationId } ?: return@forEach
                    view.onDetailsUpdated(exhibitor)
                    // listOfNotNull leaves out the level row when groupName is empty, and any
                    // helper item that is null.
                    view.onTagsUpdated(listOfNotNull(
                        exhibitor.groupName().takeIf(String::isNotEmpty)?.let(DetailsItem::LevelItem),
                        helper.createLocationsItem(feature.locationsList(), exhibitor.locationIds(), exhibitor.worldwide()),
                        helper.createIndustriesItem(feature.industriesList(), exhibitor.industryIds()),
                        helper.createTagsItem(feature.tagsList(), exhibitor.tagIds())))
                    // The first matching exhibitor ends this update, so sponsors are not searched.
                    return@launchWithView
                }
                // Reached only when no exhibitor matched; with no sponsor match either, the view
                // gets nothing for this config.
                config.getFeaturesByClass(SponsorsFeature::class.java).forEach { feature ->
                    val sponsor = feature.sponsors().firstOrNull { it.id() == organizationId } ?: return@forEach
                    view.onDetailsUpdated(sponsor)
                    // Sponsors take their level row from processedLevel rather than a group name.
                    view.onTagsUpdated(listOfNotNull(
                        sponsor.processedLevel().takeIf(String::isNotEmpty)?.let(DetailsItem::LevelItem),
                        helper.createLocationsItem(feature.locationsList(), sponsor.locationIds(), sponsor.worldwide()),
                        helper.createIndustriesItem(feature.industriesList(), sponsor.industryIds()),
                        helper.createTagsItem(feature.tagsList(), sponsor.tagIds())))
                    // As with exhibitors, the first match wins.
                    return@launchWithView
                }
            }
    }
}
