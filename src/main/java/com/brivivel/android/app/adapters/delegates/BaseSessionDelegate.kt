/*
 * Formats a session into a row's title, track stripe, and either separate time fields or one
 * combined description line, all in a zone chosen by timezoneFor. Implementers supply hideLocation
 * and an optional timezone provider. The default methods call timezoneFor the same way, so
 * bindData and shouldShowEndDateTime see the same zone for a given session.
 */
package com.brivivel.android.app.adapters.delegates

import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.endTimeRelativeTo
import com.brivivel.android.app.model.features.items.startTimeRelativeTo
import com.brivivel.android.app.providers.extensions.timezone
import com.brivivel.android.app.utils.TimeUtils
import com.brivivel.android.app.utils.Utils
import org.threeten.bp.ZoneId

interface BaseSessionDelegate {
    val hideLocation: Boolean
    val timezoneProvider: SessionTimezoneProvider?

    fun bindData(holder: BaseSessionViewHolder, session: Session, isShowDate: Boolean = false) {
        // The zone is resolved once and used for both ends, so start and end are always shown in
        // the same zone.
        val timezone = timezoneFor(session)
        Utils.setValueOrHide(session.title(), holder.titleTextView)
        // Track colors are drawn only under multi-track settings. A session with no track colors
        // still gets a single fixed fallback color rather than an empty stripe.
        if (session.settings().multiTracks()) {
            val trackColors = Utils.getSessionTracksColors(holder.itemView.context, session)
            val colors = if (trackColors.isNotEmpty()) trackColors else intArrayOf(0xFFEAEBEE.toInt())
            holder.tracksView.setTrackColors(colors)
        }

        val startDateTime = session.startTimeRelativeTo(timezone)
        val endDateTime = session.endTimeRelativeTo(timezone)

        // The year is shown only when the session spans more than one year
        val dateFormatter = if (startDateTime.year == endDateTime.year)
            TimeUtils.monthDayMediumFormatter(holder.itemView.context)
        else
            TimeUtils.yearMonthDayMediumFormatter(holder.itemView.context)

        val startDate = dateFormatter.format(startDateTime)
        val endDate = dateFormatter.format(endDateTime)
        val startTime = TimeUtils.formatLocalTime(holder.itemView.context, startDateTime)
        val endTime = TimeUtils.formatLocalTime(holder.itemView.context, endDateTime)
        val startTimeView = holder.startTimeView
        val endTimeView = holder.endTimeView
        // Holders with both time views get the times there and only the location as the
        // description. hideLocation is not consulted in this branch.
        if (startTimeView != null && endTimeView != null) {
            startTimeView.text = startTime
            endTimeView.text = endTime
            Utils.setValueOrHide(session.location(), holder.descriptionTextView)
        } else {
            // In the combined form, a same-day session from 09:00 to 10:00 in Room A, with
            // isShowDate false, reads roughly "09:00 - 10:00, Room A". Across midnight both dates
            // appear, as "<start date>, 23:00 - <end date>, 01:00". A null or empty location adds
            // nothing.
            val showEndDateTime = shouldShowEndDateTime(session)
            val showTimedate = isShowDate || showEndDateTime
            holder.descriptionTextView.text = buildString {
                if (showTimedate) {
                    append(startDate)
                    append(", ")
                }
                append(startTime)
                append(" - ")
                if (showEndDateTime) {
                    append(endDate)
                    append(", ")
                }
                append(endTime)
                if (!hideLocation) {
                    val location = session.location()
                    if (!location.isNullOrEmpty()) {
                        append(", ")
                        append(session.location())
                    }
                }
            }
        }
    }

    /**
     * Compares calendar dates, not duration. A session from 23:00 to 01:00 returns true even
     * though it lasts two hours, and the result can change with the zone that timezoneFor picks.
     */
    fun shouldShowEndDateTime(session: Session): Boolean {
        val timezone = timezoneFor(session)
        val startLocalDate = session.startTimeRelativeTo(timezone).toLocalDate()
        val endLocalDate = session.endTimeRelativeTo(timezone).toLocalDate()

        return startLocalDate != endLocalDate
    }

    /**
     * A set provider takes priority. The session's own timezone is used only when no provider is
     * set or the provider yields null.
     */
    fun timezoneFor(session: Session): ZoneId {
        return timezoneProvider?.timezoneForSession(session) ?: session.timezone
    }
}
