/*
 * Pages one DayFragment per date for ViewPager2, building each from ScheduleDayParams with the
 * feature id and that day. Item ids are the dates' hash codes, and containsItem checks the same
 * values, so after setDays the pager can keep fragments for dates still present and drop the
 * others.
 */
package com.brivivel.android.app.adapters.guide.schedule

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.brivivel.android.app.fragments.schedule.DayFragment
import com.brivivel.android.app.ui.navigation.ContentSwitcherCompat
import com.brivivel.android.app.ui.navigation.params.ScheduleDayParams
import com.brivivel.android.app.widget.SchedulePagerTabStripView

import org.threeten.bp.LocalDate

class ScheduleDaysAdapter(private val fm: FragmentManager,
                          lifecycle: Lifecycle,
                          private val featureId: String)
    : FragmentStateAdapter(fm, lifecycle), SchedulePagerTabStripView.DateTitleAdapter {

    private var days = emptyList<LocalDate>()

    fun getDays() = days

    fun getFeatureId() = featureId

    override fun getItemCount(): Int = days.size

    override fun createFragment(position: Int): Fragment {
        val params = ScheduleDayParams(featureId, days[position])
        return ContentSwitcherCompat.asFragment(params, DayFragment::class.java)
    }

    override fun getItemId(position: Int) = days[position].hashCode().toLong()

    override fun containsItem(itemId: Long) = days.any { it.hashCode().toLong() == itemId }

    override fun getPageDate(position: Int) = days[position]

    /**
     * Returns -1 when the date is not among the pages.
     */
    fun getPosition(date: LocalDate): Int = days.indexOfFirst { it == date }

    fun setDays(value: List<LocalDate>) {
        days = value
        // A full refresh; the id and containsItem pair decides which existing fragments survive.
        notifyDataSetChanged()
    }

    fun getFragment(position: Int): DayFragment? {
        // Relies on FragmentStateAdapter tagging each fragment as "f" followed by its item id;
        // returns null if that page's fragment has not been created.
        return fm.findFragmentByTag("f${getItemId(position)}") as? DayFragment
    }
}
