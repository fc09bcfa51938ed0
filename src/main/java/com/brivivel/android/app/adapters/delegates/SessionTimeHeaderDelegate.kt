/*
 * Renders section headers in a session list, turning a LocalDateTime item into a title through a
 * formatter function picked by the factory. forScheduleSessions uses the cached time formatter,
 * and the other three factories use the relative-day formatter. Each factory call builds a new
 * formatter with its own cache, which getHeaderTitle and binding share for that delegate.
 */
package com.brivivel.android.app.adapters.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.utils.TimeUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class SessionTimeHeaderDelegate private constructor(
        private val context: Context,
        val layout: Int,
        private val toFormattedTime: (LocalDateTime) -> CharSequence
) : BaseDelegate<LocalDateTime, SessionTimeHeaderDelegate.SectionHeaderViewHolder>(LocalDateTime::class.java) {

    fun getHeaderTitle(time: LocalDateTime): CharSequence = toFormattedTime(time)

    override fun onCreateViewHolder(parent: ViewGroup): SectionHeaderViewHolder {
        return createSessionHeaderViewHolder(parent)
    }

    override fun onBindViewHolder(holder: SectionHeaderViewHolder, item: LocalDateTime) {
        // The base class binds first, then the header text is set from the same formatter that
        // getHeaderTitle uses.
        super.onBindViewHolder(holder, item)
        bindSessionHeaderViewHolder(holder, item)
    }

    fun createSessionHeaderViewHolder(viewGroup: ViewGroup?): SectionHeaderViewHolder {
        val view = LayoutInflater
                .from(context)
                .inflate(layout, viewGroup, false)

        return SectionHeaderViewHolder(view)
    }

    fun bindSessionHeaderViewHolder(holder: SectionHeaderViewHolder, time: LocalDateTime) {
        holder.headerTextView.text = toFormattedTime(time)
    }

    class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated layout's root must be a TextView, or this cast throws when the holder is
         * created.
         */
        var headerTextView: TextView = itemView as TextView
    }

    companion object {
        @JvmStatic
        fun forFavoritedSessions(context: Context): SessionTimeHeaderDelegate {
            // Only this factory uses the session header layout; the filtered and schedule
            // factories share the section header layout.
            return SessionTimeHeaderDelegate(context, R.layout.adapter_item_session_header, toCommonTimeConverter(context))
        }

        fun forFilteredSessions(context: Context): SessionTimeHeaderDelegate {
            return SessionTimeHeaderDelegate(context, R.layout.adapter_item_section_header, toCommonTimeConverter(context))
        }

        fun forScheduleSessions(context: Context): SessionTimeHeaderDelegate {
            return SessionTimeHeaderDelegate(context, R.layout.adapter_item_section_header, scheduleSessionsTimeConverter(context))
        }

        @JvmStatic
        fun forSpeaker(context: Context): SessionTimeHeaderDelegate {
            return SessionTimeHeaderDelegate(context, R.layout.adapter_item_speaker_sessions_header, toCommonTimeConverter(context))
        }

        fun toCommonTimeConverter(context: Context): (LocalDateTime) -> CharSequence {
            val titleCache = mutableMapOf<LocalDateTime, CharSequence>()
            // Read once here from the system clock, so a delegate kept past midnight still titles
            // days relative to the day it was created.
            val today = LocalDate.now()
            val yesterday = today.minusDays(1L)
            val tomorrow = today.plusDays(1L)
            val monthAndDayFormatter = TimeUtils.monthDayFormatter(context)
            return RelativeDayTitleFormatter(titleCache, today, context, yesterday, tomorrow, monthAndDayFormatter)
        }

        fun scheduleSessionsTimeConverter(context: Context): (LocalDateTime) -> CharSequence {
            // Titles by time alone through TimeUtils, caching each distinct date-time in a fresh
            // map.
            return CachedTimeTitleFormatter(mutableMapOf(), context)
        }
    }
}
