/*
 * Shows an exhibitor's industries as chip labels, one per industry name in list order, in the
 * inherited chips layout with the industry icon.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View

import com.brivivel.android.app.R
import com.brivivel.android.app.model.features.items.Industry

class IndustryTagsViewHolder(itemView: View, isDarkStyle: Boolean) : BaseTagsViewHolder<DetailsItem.IndustriesItem>(
        R.drawable.ic_industry, isDarkStyle, itemView){

    override fun onBind(data: DetailsItem.IndustriesItem) {
        chipsLayout.chipLabels = data.industries.map(Industry::name)
    }
}
