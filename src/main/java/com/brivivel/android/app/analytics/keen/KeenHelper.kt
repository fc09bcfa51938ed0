package com.brivivel.android.app.analytics.keen

import javax.inject.Inject
import timber.log.Timber

/** The app's analytics events (the analytics service itself gets no call here). */
class KeenHelper @Inject constructor() {
    /** An object of [type] with [id] was looked at, from the source [sourceId] of [sourceType]. */
    fun reportObjectDetails(type: String, id: String, sourceId: String, sourceType: String) {
        report("object_details", mapOf("object_type" to type, "object_id" to id, "source_id" to sourceId, "source_type" to sourceType))
    }

    private fun report(collection: String, event: Map<String, String>) {
        Timber.i("keen %s %s", collection, event)
    }
}
