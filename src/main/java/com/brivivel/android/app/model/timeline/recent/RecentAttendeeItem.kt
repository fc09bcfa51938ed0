package com.brivivel.android.app.model.timeline.recent

import com.brivivel.android.app.model.attendee.AttendeeStripped

/** The attendees seen lately, shown above the timeline. */
data class RecentAttendeeItem(val items: List<AttendeeStripped>)
