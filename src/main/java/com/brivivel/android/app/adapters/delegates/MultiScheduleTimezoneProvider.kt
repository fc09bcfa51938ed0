/*
 * A session timezone provider that defers entirely to TimeZoneSettings.displayTimeZoneFor, so rows
 * show each session in the zone those settings choose.
 */
package com.brivivel.android.app.adapters.delegates

import com.brivivel.android.app.data.reductor.TimeZoneSettings
import com.brivivel.android.app.model.features.items.Session
import org.threeten.bp.ZoneId

class MultiScheduleTimezoneProvider(val timezoneSettings: TimeZoneSettings): SessionTimezoneProvider {

    override fun timezoneForSession(session: Session): ZoneId {
        return timezoneSettings.displayTimeZoneFor(session)
    }

}
