/*
 * Binds Attendee items into guide rows: BaseGuideDelegate sets the row click, then bindItem shows
 * the name and, when enabled, ties the favourite button to the bookmark controller.
 */
package com.brivivel.android.app.adapters.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brivivel.android.app.R
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.widget.controller.FollowBookmarkController

/** Attendee rows. */
class AttendeeDelegate(private val context: Context, private val bookmarkController: FollowBookmarkController? = null,
                     private val showBookmark: Boolean = false) : BaseGuideDelegate<Attendee, BaseFollowableViewHolder>(Attendee::class.java) {

    /**
     * Inflated with attachToRoot false, since RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup) =
            BaseFollowableViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_guide, parent, false))

    override fun bindItem(holder: BaseFollowableViewHolder, item: Attendee) {
        // safeName is what is shown; when null or empty the title view is hidden.
        BaseFollowableViewHolder.setText(holder.titleTextView, item.safeName)
        // Only with showBookmark true and a controller given; otherwise the button is left as
        // inflated.
        if (showBookmark) bookmarkController?.bindBookmarkButton(item.id, holder.favoriteButton)
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = AttendeeDelegate(context)

        @JvmStatic
        fun create(context: Context, bookmarkController: FollowBookmarkController?, showBookmark: Boolean) =
                AttendeeDelegate(context, bookmarkController, showBookmark)
    }
}
