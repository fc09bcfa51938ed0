/*
 * Gives every session the same zone fixed at construction, whatever the session holds.
 */
package com.brivivel.android.app.adapters.delegates

import com.brivivel.android.app.model.features.items.Session
import org.threeten.bp.ZoneId

class StaticTimezoneProvider(
    val timezone: ZoneId
) : SessionTimezoneProvider {
    override fun timezoneForSession(session: Session): ZoneId = timezone
}
