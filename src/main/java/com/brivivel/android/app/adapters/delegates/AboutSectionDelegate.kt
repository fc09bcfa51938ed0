/*
 * Binds AboutSection items into guide rows: the inflated layout is wrapped in
 * BaseFollowableViewHolder, and BaseGuideDelegate's binding sets the row click before bindItem
 * fills the title.
 */
package com.brivivel.android.app.adapters.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brivivel.android.app.R
import com.brivivel.android.app.model.features.items.AboutSection

/** AboutSection rows. */
class AboutSectionDelegate(private val context: Context) : BaseGuideDelegate<AboutSection, BaseFollowableViewHolder>(AboutSection::class.java) {

    override fun onCreateViewHolder(parent: ViewGroup) =
            BaseFollowableViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_guide, parent, false))

    override fun bindItem(holder: BaseFollowableViewHolder, item: AboutSection) {
        // Only the title is set; a null or empty title hides that view, and the subtitle and
        // favourite button stay as inflated.
        BaseFollowableViewHolder.setText(holder.titleTextView, item.title)
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = AboutSectionDelegate(context)
    }
}
