package com.brivivel.android.app.ui.navigation

import com.brivivel.android.app.fragments.TimeLineFragment
import com.brivivel.android.app.fragments.schedule.stream.SessionStreamFragment
import com.brivivel.android.app.fragments.schedule.stream.SessionStreamParams
import com.brivivel.android.app.fragments.schedule.stream.ZoomStreamFragment
import com.brivivel.android.app.fragments.schedule.stream.ZoomStreamParams
import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.ui.navigation.params.Empty

/** Every screen the content switcher can open. */
object ContentTypes {
    @JvmField
    val TIMELINE = ContentType("TIMELINE", TimeLineFragment::class.java, Empty::class.java)

    @JvmField
    val SESSION_STREAM = ContentType("SESSION_STREAM", SessionStreamFragment::class.java, SessionStreamParams::class.java)

    @JvmField
    val ZOOM_STREAM = ContentType("ZOOM_STREAM", ZoomStreamFragment::class.java, ZoomStreamParams::class.java)

    /** The screen of a drawer feature, by the feature's type; null for one no screen shows yet. */
    @JvmStatic
    fun forFeature(feature: Feature): ContentType<Empty>? = when (feature.type()) {
        "timeline" -> TIMELINE
        else -> null
    }

    /** Every content type, by name. */
    @JvmStatic
    fun all(): Map<String, ContentType<*>> = listOf<ContentType<*>>(TIMELINE, SESSION_STREAM, ZOOM_STREAM).associateBy { it.name }
}
