package com.brivivel.android.app.fragments.schedule

import androidx.annotation.StringRes
import com.brivivel.android.app.R

class RecommendedSessionDialogs {
    /** Why a recommended session is discarded: its text and the key reported to analytics. */
    enum class DiscardReason(@JvmField @StringRes val textRes: Int, @JvmField val key: String) {
        NOT_INTERESTED(R.string.discard_reason_not_interested, "not_interested"),
        ALREADY_SEEN(R.string.discard_reason_already_seen, "already_seen"),
        TIME_CONFLICT(R.string.discard_reason_time_conflict, "time_conflict"),
        NOT_RELEVANT(R.string.discard_reason_not_relevant, "not_relevant"),
        OTHER(R.string.discard_reason_other, "other")
    }
}
