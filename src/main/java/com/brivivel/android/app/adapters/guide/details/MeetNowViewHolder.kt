/*
 * Binds a meet-now details item by hosting a horizontal list of organization representatives in
 * the row's own view, which must be a RecyclerView. The adapter and spacing are set up once, when
 * the holder is built. Click listeners are handed straight to that adapter, so they stay in place
 * across rebinds. Each bind only replaces the list's members.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.base.swap
import com.brivivel.android.app.adapters.meetnow.MeetNowAdapter
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.widget.decorators.BetweenItemsDecoration

/**
 * View holder for list of meet now items.
 */
class MeetNowViewHolder(itemView: View) : BaseViewHolderKt<DetailsItem.MeetNowItem>(itemView) {

    private val meetNowAdapter = MeetNowAdapter(true)

    /**
     * Property initializers and init run in declaration order, so the adapter and this spacing
     * exist before init uses them.
     */
    private val space = context.resources.getDimensionPixelOffset(R.dimen.margin_small)

    init {
        // The cast fails with an exception if the inflated row is not a RecyclerView.
        with(itemView as RecyclerView) {
            adapter = meetNowAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Added once here; adding it on each bind would stack the spacing.
            addItemDecoration(BetweenItemsDecoration(space))
        }
    }

    fun onMeetRepresentativeClick(listener: ((OrganizationRepresentative) -> Unit)?) {
        meetNowAdapter.setMeetRepresentativeListener(listener)
    }

    fun onRepresentativeClick(listener: ((OrganizationRepresentative) -> Unit)?) {
        meetNowAdapter.setRepresentativeListener(listener)
    }

    fun onSeeAllClick(listener: () -> Unit) {
        meetNowAdapter.setSeeAllListener(listener)
    }

    override fun onBind(data: DetailsItem.MeetNowItem) {
        // Only the member list changes per bind; the listeners set earlier stay on the same
        // adapter.
        meetNowAdapter.swap(data.members)
    }
}
