/*
 * Binds a booth detail row: the map pin is tinted with the booth's color, the name is always set,
 * and the number goes through Utils.setValueOrHide.
 */
package com.brivivel.android.app.adapters.guide.details

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.binding.bindView

class BoothViewHolder(itemView: View) : BaseViewHolderKt<DetailsItem.BoothItem>(itemView) {
    // <editor-fold desc="Views">
    private val iconView by bindView<ImageView>(R.id.map_icon_pin)
    private val nameTextView by bindView<TextView>(R.id.booth_name)
    private val boothNumberTextView by bindView<TextView>(R.id.booth_number)
    // </editor-fold>

    override fun onBind(data: DetailsItem.BoothItem) {
        // ColorStateList.valueOf makes a single-color tint that applies to every state of the pin
        // image.
        iconView.imageTintList = ColorStateList.valueOf(data.booth.color)
        nameTextView.text = data.booth.name
        Utils.setValueOrHide(data.booth.number, boothNumberTextView)
    }

}
