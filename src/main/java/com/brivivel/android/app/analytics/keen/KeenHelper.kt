package com.brivivel.android.app.analytics.keen

import com.brivivel.android.app.dagger.AppStageScope
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import timber.log.Timber

/** The event's analytics: each report is an event of a collection, kept here (the analytics service gets no call). */
@AppStageScope
class KeenHelper @Inject constructor(@BriefcaseEventId private val appId: String) {
    val events = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()

    fun reportAppSearch(query: String) = report("app_search", mapOf("query" to query))

    /** An object of [type] with [id] was looked at, from the source [sourceId] of [sourceType]. */
    fun reportObjectDetails(type: String, id: String, sourceId: String, sourceType: String) =
            report("object_details", mapOf("object_type" to type, "object_id" to id, "source_id" to sourceId, "source_type" to sourceType))

    /** An object of a feature was opened from a list ([contentKey], shown as [labelName]). */
    fun reportObjectDetails(featureId: String, objectType: String, objectId: String, contentKey: String, labelName: String) =
            report("object_details", mapOf("feature_id" to featureId, "object_type" to objectType, "object_id" to objectId,
                    "content_key" to contentKey, "label_name" to labelName))

    /** A [contentType] item [contentId] of the organization's page was tapped. */
    fun reportObjectDetailsItemClick(eventId: String, objectType: String, organizationId: String, contentType: String, contentId: String) {
        report("object_details_item_click", mapOf("event_id" to eventId, "object_type" to objectType, "object_id" to organizationId,
                "content_type" to contentType, "content_id" to contentId))
    }

    /** The [targetType] contact of an organization was tapped. */
    fun reportObjectDetailsItemClick(featureId: String, objectType: String, objectId: String, targetType: String) {
        report("object_details_item_click", mapOf("event_id" to featureId, "object_type" to objectType, "object_id" to objectId,
                "content_type" to targetType))
    }

    /** A recommended [objectType] [objectId] was discarded for [reason]. */
    fun reportRecommendationsDiscard(objectType: String, objectId: String, sourceId: String, sourceType: String, featureId: String, reason: String) =
            report("recommendations_discard", mapOf("object_type" to objectType, "object_id" to objectId, "source_id" to sourceId,
                    "source_type" to sourceType, "feature_id" to featureId, "reason" to reason))

    fun reportFileView(fileId: String) {
        report("file_view", mapOf("file_id" to fileId))
    }

    private fun report(collection: String, properties: Map<String, String>) {
        events.add(collection to properties + ("event_id" to appId))
        Timber.i("Analytics %s: %s", collection, properties)
    }
}
