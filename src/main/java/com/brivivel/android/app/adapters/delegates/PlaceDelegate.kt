/*
 * Binds Place items into guide rows showing the name, with the favourite button tied to the
 * bookmark controller when enabled; row clicks come from BaseGuideDelegate's binding.
 */
package com.brivivel.android.app.adapters.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brivivel.android.app.R
import com.brivivel.android.app.model.features.items.Place
import com.brivivel.android.app.widget.controller.FollowBookmarkController

/** Place rows. */
class PlaceDelegate(private val context: Context, private val bookmarkController: FollowBookmarkController? = null,
                     private val showBookmark: Boolean = false) : BaseGuideDelegate<Place, BaseFollowableViewHolder>(Place::class.java) {

    override fun onCreateViewHolder(parent: ViewGroup) =
            BaseFollowableViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_guide, parent, false))

    override fun bindItem(holder: BaseFollowableViewHolder, item: Place) {
        // Only the title is set; the subtitle keeps what the layout gives it, and a null or empty
        // name hides the title.
        BaseFollowableViewHolder.setText(holder.titleTextView, item.name)
        // With no controller, or showBookmark false, the button is not bound.
        if (showBookmark) bookmarkController?.bindBookmarkButton(item.id, holder.favoriteButton)
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = PlaceDelegate(context)

        @JvmStatic
        fun create(context: Context, bookmarkController: FollowBookmarkController?, showBookmark: Boolean) =
                PlaceDelegate(context, bookmarkController, showBookmark)
    }
}
