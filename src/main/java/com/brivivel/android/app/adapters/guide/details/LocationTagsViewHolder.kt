/*
 * Shows an exhibitor's locations as chip labels, with the spot icon.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View

import com.brivivel.android.app.R
import com.brivivel.android.app.model.features.items.Location

class LocationTagsViewHolder(itemView: View, isDarkStyle: Boolean) : BaseTagsViewHolder<DetailsItem.LocationsItem>(
        R.drawable.ic_spot, isDarkStyle, itemView){

    override fun onBind(data: DetailsItem.LocationsItem) {
        // Worldwide takes precedence: a single localized worldwide label replaces the location
        // list, even when locations are present.
        if (data.worldwide) {
            chipsLayout.chipLabels = listOf(itemView.context.getString(R.string.sponsor_location_worldwide))
            return
        }
        chipsLayout.chipLabels = data.locations.map(Location::name)
    }
}
