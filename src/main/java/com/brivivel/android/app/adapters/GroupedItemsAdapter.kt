/*
 * Flattens groups into one row list, with a header row before each named group. It records where
 * each header sits, so a sticky header can map positions to sections and back. A private delegate
 * draws the header rows and is added after the caller's delegates.
 */
package com.brivivel.android.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.utils.StickyHeaderSectionIndexer
import com.brivivel.android.app.widget.StickyHeaderLayout
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/** Feature items under a header per group; the groups are the sticky header's sections. */
class GroupedItemsAdapter(context: Context, vararg delegates: AdapterDelegate<List<*>>)
    : BaseFeatureItemsAdapter(context, *delegates), StickyHeaderSectionIndexer {
    /**
     * Names of the named groups, in order; index i matches sectionStarts[i].
     */
    private var sections: Array<Any> = emptyArray()
    private var sectionStarts: List<Int> = emptyList()

    init {
        delegatesManager.addDelegate(HeaderDelegate(context))
    }

    /** The groups' items under their headers, in the given order; a single unnamed group has no header. */
    fun setGroups(groups: List<Pair<String?, List<Any>>>) {
        // Unnamed groups get no header and no section, but their items still appear in place.
        val named = groups.filter { it.first != null }
        sections = named.map { it.first!! }.toTypedArray()
        val rows = mutableListOf<Any>()
        // For example, groups (null,[a]) and ("X",[b,c]) give rows a, Header X, b, c, with
        // sections [X] and sectionStarts [1].
        sectionStarts = groups.mapNotNull { (name, groupItems) ->
            val start = name?.let { rows.size.also { rows.add(Header(name)) } }
            rows.addAll(groupItems)
            start
        }
        items = rows
    }

    override fun getSections(): Array<Any> = sections

    override fun getPositionForSection(section: Int) = sectionStarts[section]

    /**
     * This picks the last header at or above the position. A position before any header, such as 0
     * in the example, falls back to section 0.
     */
    override fun getSectionForPosition(position: Int) = sectionStarts.indexOfLast { it <= position }.coerceAtLeast(0)

    override fun updateHeaderView(header: StickyHeaderLayout, section: Int) {
        // The header view must contain sticky_content with header_text_view inside, and sections
        // hold only strings.
        header.findViewById<ViewGroup>(R.id.sticky_content).findViewById<TextView>(R.id.header_text_view).text = sections[section] as String
    }

    private class Header(val title: String)

    private class HeaderDelegate(private val context: Context) : AdapterDelegate<List<*>>() {
        override fun isForViewType(items: List<*>, position: Int) = items[position] is Header

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_section_header, parent, false)) {}

        override fun onBindViewHolder(items: List<*>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
            (holder.itemView as TextView).text = (items[position] as Header).title
        }
    }
}
