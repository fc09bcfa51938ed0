/*
 * Shows a horizontally scrollable strip of tabs, each titled by its page's date from a
 * DateTitleAdapter. Any change of adapter or title colour rebuilds every tab. A tap bolds that
 * tab, then passes the tab view and its position to the page-change listener. The selected index
 * survives a rebuild, clamped to the new last index.
 */
package com.brivivel.android.app.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.brivivel.android.app.utils.dpToPx
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/** A row of day tabs ("Wed 1"), one per page of a date adapter. */
class SchedulePagerTabStripView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    interface DateTitleAdapter {
        fun getItemCount(): Int

        fun getPageDate(position: Int): LocalDate
    }

    private val strip = LinearLayout(context).also { addView(it) }
    private var adapter: DateTitleAdapter? = null
    private var listener: ((Any?, Int) -> Unit)? = null
    /**
     * -1 means no tab is bold.
     */
    private var selected = -1
    private var titleColor: Int? = null

    /** The colour of the tabs' titles. */
    fun setForegroundColor(color: Int) {
        titleColor = color
        notifyDataSetChanged()
    }

    fun setDateTitleAdapter(adapter: DateTitleAdapter) {
        this.adapter = adapter
        notifyDataSetChanged()
    }

    fun setPageChangeListener(listener: (Any?, Int) -> Unit) {
        this.listener = listener
    }

    fun notifyDataSetChanged() {
        strip.removeAllViews()
        val adapter = adapter ?: return
        for (position in 0 until adapter.getItemCount()) {
            strip.addView(TextView(context).apply {
                // Uses the default locale's short day name and the day of month.
                text = adapter.getPageDate(position).format(TITLE)
                gravity = Gravity.CENTER
                titleColor?.let { setTextColor(it) }
                val padding = dpToPx(12)
                setPadding(padding, padding, padding, padding)
                // Selection happens before the listener runs, so the listener sees the tab already
                // bold.
                setOnClickListener { selectItemAt(position); listener?.invoke(this, position) }
            })
        }
        // Keeps the old selection within range: selected 6 with 3 tabs becomes 2, while -1, or an
        // empty adapter giving -1, bolds none.
        selectItemAt(selected.coerceAtMost(adapter.getItemCount() - 1))
    }

    /**
     * Only changes typefaces. Any position outside the tabs leaves all of them normal, and the
     * strip does not scroll.
     */
    fun selectItemAt(position: Int) {
        selected = position
        for (i in 0 until strip.childCount) {
            (strip.getChildAt(i) as TextView).typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    companion object {
        private val TITLE = DateTimeFormatter.ofPattern("EEE d")
    }
}
