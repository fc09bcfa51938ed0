/*
 * Turns app config updates into related content grouped by feature, keeping only the items whose
 * ids are in the given list. Each emission's feature list is scanned, and exhibitor, sponsor,
 * speaker and schedule features each add at most one group holding their matching items. Emissions
 * where the config, its data or its feature list is null are dropped before that scan, so only
 * non-null feature lists are processed. Session groups also carry a display time zone derived from
 * the schedule config provider's time zone type for that feature.
 */
package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.guide.allSessions
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature
import com.brivivel.android.app.model.features.items.RelatedContent
import com.brivivel.android.app.providers.extensions.displayTimeZone

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

class RelatedContentProvider(
        private val appConfigsProvider: AppConfigsProvider,
        private val scheduleConfigsProvider: ScheduleConfigsProvider) {

    /**
     * The list is rebuilt on every config update, and group order follows feature order. For
     * example, ids ["a","b"] with an exhibitors feature holding a and c and a speakers feature
     * holding b yield [Exhibitors(name, [a]), Speakers(name, [b])]. Duplicate ids in relatedIds do
     * not duplicate items, because each item is tested once with contains.
     */
    fun getRelatedContents(relatedIds: List<String>): Flow<List<RelatedContent>> {
        return appConfigsProvider.appConfigUpdatesFlow()
                .map { appConfigState -> appConfigState.appConfig()?.data()?.features() }
                .filterNotNull()
                .map { featureList:List<Feature> ->
                    val result = mutableListOf<RelatedContent>()

                    for (feature in featureList) {
                        // Features of any other type add nothing. A feature with no matching items
                        // also adds nothing, so the result may be empty but never holds an empty
                        // group.
                        when (feature) {
                            is ExhibitorsFeature -> {
                                feature.exhibitors()
                                        .filter { exhibitor -> relatedIds.contains(exhibitor.id()) }
                                        .takeUnless { it.isEmpty() }?.let { exhibitors ->
                                            result.add(RelatedContent.Exhibitors(
                                                    feature.name(),
                                                    exhibitors))
                                        }
                            }
                            is SponsorsFeature -> {
                                feature.sponsors().filter { sponsor ->
                                    relatedIds.contains(sponsor.id())
                                }.takeUnless { it.isEmpty() }?.let { sponsors ->
                                    result.add(RelatedContent.Sponsors(
                                            feature.name(),
                                            sponsors))
                                }
                            }
                            is SpeakersFeature -> {
                                feature.speakers()
                                        .filter { speaker -> relatedIds.contains(speaker.id()) }
                                        .takeUnless { it.isEmpty() }?.let { speakers ->
                                            result.add(RelatedContent.Speakers(
                                                    feature.name(),
                                                    speakers))
                                        }
                            }
                            is ScheduleFeature -> {
                                // toList materialises the filtered sessions, so the emptiness
                                // check and the Sessions group both work on a list.
                                feature.allSessions()
                                        .filter { session -> relatedIds.contains(session.id()) }.toList()
                                        .takeUnless { it.isEmpty() }?.let { sessions ->
                                            val displayTimeZone = feature.displayTimeZone(
                                                    scheduleConfigsProvider.scheduleTimeZoneType(feature.id()))

                                            result.add(RelatedContent.Sessions(
                                                    feature.name(),
                                                    sessions,
                                                    displayTimeZone))
                                        }
                            }
                        }
                    }

                    // The labelled return leaves only the map lambda, so each emission maps to
                    // this feature-ordered list.
                    return@map result
                }
    }
}
