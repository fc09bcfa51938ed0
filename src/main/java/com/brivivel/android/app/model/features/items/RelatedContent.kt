package com.brivivel.android.app.model.features.items

import org.threeten.bp.ZoneId

/** Items of one feature that an organization lists as related, under the feature's name. */
sealed class RelatedContent(val title: String) {
    class Exhibitors(title: String, val exhibitors: List<Exhibitor>) : RelatedContent(title)
    class Sponsors(title: String, val sponsors: List<Sponsor>) : RelatedContent(title)
    class Speakers(title: String, val speakers: List<Speaker>) : RelatedContent(title)
    class Sessions(title: String, val sessions: List<Session>, val zoneId: ZoneId) : RelatedContent(title)
}
