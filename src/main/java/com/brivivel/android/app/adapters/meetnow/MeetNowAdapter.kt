/*
 * Lists representatives on a meet-now screen, followed by a see-all row, in two view types chosen
 * by each item's class. The holders are bare wrappers, and onBindViewHolder looks up views and
 * sets text and clicks itself. Taps go to three optional listeners that are read only when tapped,
 * so they may be set after binding.
 */
package com.brivivel.android.app.adapters.meetnow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.model.attendee.OrganizationRepresentative

/** Representatives to meet (the user's own row has no meet button), then "see all". */
class MeetNowAdapter(private val compact: Boolean) : AbstractAdapterKt<MeetNowListItem, BaseViewHolderKt<MeetNowListItem>>() {
    private var meetRepresentativeListener: ((OrganizationRepresentative) -> Unit)? = null
    private var representativeListener: ((OrganizationRepresentative) -> Unit)? = null
    private var seeAllListener: (() -> Unit)? = null

    fun setMeetRepresentativeListener(listener: ((OrganizationRepresentative) -> Unit)?) {
        meetRepresentativeListener = listener
    }

    fun setRepresentativeListener(listener: ((OrganizationRepresentative) -> Unit)?) {
        representativeListener = listener
    }

    fun setSeeAllListener(listener: () -> Unit) {
        seeAllListener = listener
    }

    /**
     * Any item that is not SeeAllItem is drawn as a member row.
     */
    override fun getItemViewType(position: Int) = if (items[position] is MeetNowListItem.SeeAllItem) TYPE_SEE_ALL else TYPE_MEMBER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderKt<MeetNowListItem> =
            object : BaseViewHolderKt<MeetNowListItem>(LayoutInflater.from(parent.context).inflate(
                    if (viewType == TYPE_SEE_ALL) R.layout.adapter_item_arrow_all else R.layout.adapter_item_meet_now, parent, false)) {}

    override fun onBindViewHolder(holder: BaseViewHolderKt<MeetNowListItem>, position: Int) {
        // Views are found on every bind, and each listener is set again, so a recycled holder
        // never keeps a former row's item.
        when (val item = items[position]) {
            is MeetNowListItem.SeeAllItem -> holder.itemView.findViewById<View>(R.id.fab_show_all).setOnClickListener { seeAllListener?.invoke() }
            is MeetNowListItem.RepresentativeItem -> {
                holder.itemView.findViewById<TextView>(R.id.meet_now_name).text = item.representative.name
                // A tap anywhere on the row goes to the representative listener; the meet button
                // has its own.
                holder.itemView.setOnClickListener { representativeListener?.invoke(item.representative) }
                holder.itemView.findViewById<View>(R.id.meet_now_meet).apply {
                    // Only hidden: the user's own row still gets the meet listener, but has no
                    // visible button to tap.
                    visibility = if (item.isMe) View.GONE else View.VISIBLE
                    setOnClickListener { meetRepresentativeListener?.invoke(item.representative) }
                }
            }
        }
    }

    private companion object {
        /**
         * The values only need to differ from each other.
         */
        const val TYPE_MEMBER = 0
        const val TYPE_SEE_ALL = 1
    }
}
