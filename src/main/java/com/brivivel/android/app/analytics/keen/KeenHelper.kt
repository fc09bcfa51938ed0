package com.brivivel.android.app.analytics.keen

import javax.inject.Inject
import timber.log.Timber

/** The app's analytics events (the analytics service itself gets no call here). */
class KeenHelper @Inject constructor() {
    /** An object of [type] with [id] was looked at, from the source [sourceId] of [sourceType]. */
    fun reportObjectDetails(type: String, id: String, sourceId: String, sourceType: String) {
        report("object_details", mapOf("object_type" to type, "object_id" to id, "source_id" to sourceId, "source_type" to sourceType))
    }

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

    fun reportFileView(fileId: String) {
        report("file_view", mapOf("file_id" to fileId))
    }

    private fun report(collection: String, event: Map<String, String>) {
        Timber.i("keen %s %s", collection, event)
    }
}
