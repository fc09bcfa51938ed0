/*
 * Binds Speaker items into guide rows with name, position and an optional bookmark button;
 * BaseGuideDelegate sets the row click, then bindItem fills the views.
 */
package com.brivivel.android.app.adapters.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brivivel.android.app.R
import com.brivivel.android.app.model.features.items.Speaker
import com.brivivel.android.app.widget.controller.FollowBookmarkController

/** Speaker rows. */
class SpeakerDelegate(private val context: Context, private val bookmarkController: FollowBookmarkController? = null,
                     private val showBookmark: Boolean = false) : BaseGuideDelegate<Speaker, BaseFollowableViewHolder>(Speaker::class.java) {

    /**
     * Each row inflates adapter_item_guide into a BaseFollowableViewHolder without attaching it to
     * parent; RecyclerView attaches it.
     */
    override fun onCreateViewHolder(parent: ViewGroup) =
            BaseFollowableViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_guide, parent, false))

    override fun bindItem(holder: BaseFollowableViewHolder, item: Speaker) {
        BaseFollowableViewHolder.setText(holder.titleTextView, item.name)
        // position is a string of the speaker, not a list index; null or empty hides the subtitle.
        BaseFollowableViewHolder.setText(holder.subtitleTextView, item.position)
        // Bound only when showBookmark is true and a controller was given.
        if (showBookmark) bookmarkController?.bindBookmarkButton(item.id(), holder.favoriteButton)
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = SpeakerDelegate(context)

        @JvmStatic
        fun create(context: Context, bookmarkController: FollowBookmarkController?, showBookmark: Boolean, @Suppress("UNUSED_PARAMETER") carousel: Boolean) =
                SpeakerDelegate(context, bookmarkController, showBookmark)
    }
}
