package com.brivivel.android.app.model.recommendations

/** A recommendations call's answer: the ids of the schedule's sessions recommended to the user. */
class SessionRecommendationsResponse(val sessions: List<String> = emptyList()) {
    companion object {
        @JvmStatic
        fun empty() = SessionRecommendationsResponse()
    }
}
