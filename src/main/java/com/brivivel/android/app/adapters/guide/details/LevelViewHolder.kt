/*
 * Shows the exhibitor's level name as a single text line.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt

class LevelViewHolder(itemView: View, isDarkStyle: Boolean) : BaseViewHolderKt<DetailsItem.LevelItem>(itemView) {
    private val levelNameView: TextView = itemView.findViewById(R.id.level_name)

    init {
        // The colour is fixed once per holder: white for the dark style and appearance_black
        // otherwise. onBind changes only the text.
        levelNameView.setTextColor(ContextCompat.getColor(context, if (isDarkStyle) R.color.white else R.color.appearance_black))
    }

    override fun onBind(data: DetailsItem.LevelItem) {
        levelNameView.text = data.level
    }
}
