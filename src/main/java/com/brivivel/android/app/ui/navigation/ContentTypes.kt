package com.brivivel.android.app.ui.navigation

import com.brivivel.android.app.fragments.TimeLineFragment
import com.brivivel.android.app.fragments.guide.filter.ScheduleFilteredListParams
import com.brivivel.android.app.fragments.schedule.ScheduleFilteredListFragment
import com.brivivel.android.app.fragments.schedule.ScheduleFragment
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimezoneFragment
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimezoneParams
import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.ui.navigation.params.Empty

/** Every screen the content switcher can open. */
object ContentTypes {
    @JvmField
    val TIMELINE = ContentType("TIMELINE", TimeLineFragment::class.java, Empty::class.java)

    @JvmField
    val SCHEDULE = ContentType("SCHEDULE", ScheduleFragment::class.java, Empty::class.java)

    @JvmField
    val SCHEDULE_TIMEZONE = ContentType("SCHEDULE_TIMEZONE", ScheduleTimezoneFragment::class.java, ScheduleTimezoneParams::class.java)

    @JvmField
    val SCHEDULE_FILTERED_LIST = ContentType("SCHEDULE_FILTERED_LIST", ScheduleFilteredListFragment::class.java, ScheduleFilteredListParams::class.java)

    /** The screen of a drawer feature, by the feature's type; null for one no screen shows yet. */
    @JvmStatic
    fun forFeature(feature: Feature): ContentType<Empty>? = when (feature.type()) {
        "timeline" -> TIMELINE
        "schedule" -> SCHEDULE
        else -> null
    }

    /** Every content type, by name. */
    @JvmStatic
    fun all(): Map<String, ContentType<*>> = listOf<ContentType<*>>(TIMELINE, SCHEDULE, SCHEDULE_TIMEZONE, SCHEDULE_FILTERED_LIST).associateBy { it.name }
}
