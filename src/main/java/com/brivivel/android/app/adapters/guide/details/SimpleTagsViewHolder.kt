/*
 * Binds a tag row by showing each tag's name as a chip, with the tag icon and a light or dark
 * style passed to the shared tags holder.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View
import com.brivivel.android.app.R

class SimpleTagsViewHolder(
    itemView: View,
    isDarkStyle: Boolean
) : BaseTagsViewHolder<DetailsItem.TagsItem>(
    R.drawable.ic_tag, isDarkStyle, itemView
) {

    override fun onBind(data: DetailsItem.TagsItem) {
        // One chip per tag; an empty tag list leaves no chips.
        chipsLayout.chipLabels = data.tags.map { it.name }
    }
}
