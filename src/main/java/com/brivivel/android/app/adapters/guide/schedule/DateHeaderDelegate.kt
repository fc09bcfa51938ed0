/*
 * Draws LocalDate section headers in the shared SectionHeaderViewHolder, showing the month and day
 * from TimeUtils' formatter followed by a comma and the year. A new header row is inflated from
 * the date-header layout for each view holder.
 */
package com.brivivel.android.app.adapters.guide.schedule

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.delegates.BaseDelegate
import com.brivivel.android.app.adapters.delegates.SessionTimeHeaderDelegate.SectionHeaderViewHolder
import com.brivivel.android.app.utils.TimeUtils

import org.threeten.bp.LocalDate

class DateHeaderDelegate() : BaseDelegate<LocalDate, SectionHeaderViewHolder>(LocalDate::class.java) {
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SectionHeaderViewHolder, item: LocalDate) {
        // The text is built by concatenation rather than a string resource, which is why the lint
        // check is suppressed.
        holder.headerTextView.text = TimeUtils.monthDayFormatter(holder.itemView.context).format(item) + ", " + item.year
    }

    override fun onCreateViewHolder(parent: ViewGroup): SectionHeaderViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val headerView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_sessions_date_header, parent, false)
        return SectionHeaderViewHolder(headerView)
    }

}
