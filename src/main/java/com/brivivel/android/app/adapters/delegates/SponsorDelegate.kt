/*
 * Binds Sponsor items into guide rows showing only the title, with an optional bookmark button;
 * BaseGuideDelegate installs the row click before bindItem.
 */
package com.brivivel.android.app.adapters.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brivivel.android.app.R
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.widget.controller.FollowBookmarkController

/** Sponsor rows. */
class SponsorDelegate(private val context: Context, private val bookmarkController: FollowBookmarkController? = null,
                     private val showBookmark: Boolean = false) : BaseGuideDelegate<Sponsor, BaseFollowableViewHolder>(Sponsor::class.java) {

    /**
     * Inflates adapter_item_guide without attaching it to parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup) =
            BaseFollowableViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_guide, parent, false))

    override fun bindItem(holder: BaseFollowableViewHolder, item: Sponsor) {
        BaseFollowableViewHolder.setText(holder.titleTextView, item.title)
        // Passing null always hides the subtitle, so a reused layout never shows leftover text
        // there.
        BaseFollowableViewHolder.setText(holder.subtitleTextView, null)
        // Skipped unless showBookmark is true and a controller exists, which the single-argument
        // create never gives.
        if (showBookmark) bookmarkController?.bindBookmarkButton(item.id(), holder.favoriteButton)
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = SponsorDelegate(context)

        @JvmStatic
        fun create(context: Context, bookmarkController: FollowBookmarkController?, showBookmark: Boolean) =
                SponsorDelegate(context, bookmarkController, showBookmark)
    }
}
