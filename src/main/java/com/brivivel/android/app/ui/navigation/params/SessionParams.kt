package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.ZoneId

/** A session's page: the session, its schedule, the ticket it is seen for and the zone to show it in. */
@Parcelize
data class SessionParams(val session: Session, val scheduleId: String?, val ticketId: String?, val zone: ZoneId?) : ContentParams {
    companion object {
        @JvmStatic
        fun create(session: Session) = SessionParams(session, session.settings().featureId(), null, null)
    }
}
