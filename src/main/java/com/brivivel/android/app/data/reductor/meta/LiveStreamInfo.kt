package com.brivivel.android.app.data.reductor.meta

import com.brivivel.android.app.model.attendee.Attendee

/** What plays live: nothing, a virtual session or a meeting with [callee]. */
sealed class LiveStreamInfo {
    object None : LiveStreamInfo()
    data class VirtualSession(val sessionId: String) : LiveStreamInfo()
    data class Meeting(val callee: Attendee) : LiveStreamInfo()
}
