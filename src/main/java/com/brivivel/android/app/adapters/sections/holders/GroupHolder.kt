/*
 * Binds a section header: the title, with the count appended when it is positive, and a see-all
 * link shown only when the item asks for it.
 */
package com.brivivel.android.app.adapters.sections.holders

import android.view.View
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.guide.details.DetailsItem

/** A section's title, with its count and "see all" when the section shows only part of its items. */
class GroupHolder(itemView: View) : BaseViewHolderKt<DetailsItem.GroupItem>(itemView) {
    var onSeeAllClick: ((DetailsItem.GroupItem.SeeAllItemType) -> Unit)? = null
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val seeAllView: View = itemView.findViewById(R.id.see_all)

    override fun onBind(data: DetailsItem.GroupItem) {
        // A total of 12 gives "Speakers (12)"; a total of 0 or less leaves the bare title.
        titleView.text = if (data.total > 0) "${data.title} (${data.total})" else data.title
        seeAllView.visibility = if (data.showSeeAll) View.VISIBLE else View.GONE
        // Sends the item's see-all type, reading onSeeAllClick at tap time.
        seeAllView.setOnClickListener { onSeeAllClick?.invoke(data.seeAllItemType) }
    }
}
