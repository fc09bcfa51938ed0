/*
 * Base holder for a detail row that shows an icon and an ExpandableChipGroup of tags, with binding
 * left to subclasses. The constructor sets the icon and installs a chip builder that inflates
 * normal and "more" chips from either a dark or a light layout pair. onTagClick swaps in a click
 * listener that passes on only the tag text.
 */
package com.brivivel.android.app.adapters.guide.details

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.widget.ExpandableChipGroup

abstract class BaseTagsViewHolder<T>(
        iconRes: Int, isDarkStyle: Boolean, itemView: View
): BaseViewHolderKt<T>(itemView) {

    private val iconView: ImageView = itemView.findViewById(R.id.tag_type_icon)
    val chipsLayout: ExpandableChipGroup = itemView.findViewById(R.id.tag_chips)

    init {
        iconView.setImageResource(iconRes)
        // Chips are inflated with attachToRoot false so the group decides where to add them. The
        // cast to TextView requires all four layouts to have a TextView root.
        chipsLayout.chipBuilder = (object : ExpandableChipGroup.ChipBuilder {
            override fun createMoreChip(context: Context, parent: ViewGroup): TextView {
                return LayoutInflater.from(context).inflate(
                        if (isDarkStyle) R.layout.adapter_item_simple_dark_tag_expander_view
                        else R.layout.adapter_item_simple_tag_expander_view,
                        parent, false) as TextView
            }

            override fun createNormalChip(context: Context, parent: ViewGroup): TextView {
                return LayoutInflater.from(context).inflate(
                        if (isDarkStyle) R.layout.adapter_item_simple_dark_tag_view
                        else R.layout.adapter_item_simple_tag_view,
                        parent, false) as TextView
            }
        })
    }

    /**
     * Each call replaces the previous listener and drops the chip index. Passing null still
     * installs a listener, but that listener ignores clicks.
     */
    fun onTagClick(listener: ((String) -> Unit)?) {
        chipsLayout.onItemClickListener = (object : ExpandableChipGroup.OnItemClickListener {
            override fun onItemClicked(index: Int, tag: String) {
                listener?.invoke(tag)
            }
        })
    }
}
