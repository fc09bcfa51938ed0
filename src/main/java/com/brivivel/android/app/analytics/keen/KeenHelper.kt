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

    private fun report(collection: String, properties: Map<String, String>) {
        events.add(collection to properties + ("event_id" to appId))
        Timber.i("Analytics %s: %s", collection, properties)
    }
}
