/*
 * Supplies the tab strip with page dates from a plain list that setData replaces. It sends no
 * change notification, and a missing date gives a null position rather than -1.
 */
package com.brivivel.android.app.adapters.guide.schedule

import com.brivivel.android.app.widget.SchedulePagerTabStripView

import org.threeten.bp.LocalDate

class ScheduleDateTitleAdapter : SchedulePagerTabStripView.DateTitleAdapter {
    override fun getItemCount(): Int = dateItems.size

    private var dateItems: List<LocalDate> = emptyList()

    override fun getPageDate(position: Int) = dateItems[position]

    fun setData(dateItems: List<LocalDate>) {
        this.dateItems = dateItems
    }

    fun getItemPosition(date: LocalDate): Int? {
        val index = dateItems.indexOf(date)
        return if (index == -1) null else index
    }
}
