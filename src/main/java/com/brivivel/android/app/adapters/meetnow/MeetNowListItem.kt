/*
 * Models a meet-now list as representative rows and a see-all row, and diffs two such lists for
 * RecyclerView updates.
 */
package com.brivivel.android.app.adapters.meetnow

import com.brivivel.android.app.adapters.base.AbstractDiffEvaluator
import com.brivivel.android.app.model.attendee.OrganizationRepresentative

/** A row of an organization's meet-now list. */
sealed class MeetNowListItem {
    data class RepresentativeItem(val representative: OrganizationRepresentative, val isMe: Boolean) : MeetNowListItem()

    object SeeAllItem : MeetNowListItem()
}

/** Rows are the same representative by id; their contents differ when any field does. */
class MeetNowDiffEvaluator(oldItems: List<MeetNowListItem>, newItems: List<MeetNowListItem>) :
        AbstractDiffEvaluator<MeetNowListItem>(oldItems, newItems) {
    /**
     * Set only by calculate(); reading it before that throws.
     */
    lateinit var result: androidx.recyclerview.widget.DiffUtil.DiffResult

    fun calculate() {
        // Runs the whole diff on the calling thread.
        result = androidx.recyclerview.widget.DiffUtil.calculateDiff(this)
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldItems[oldItemPosition]
        val new = newItems[newItemPosition]
        // A see-all row never matches another see-all row, so the diff treats it as removed and
        // inserted.
        return old is MeetNowListItem.RepresentativeItem && new is MeetNowListItem.RepresentativeItem &&
                old.representative.id == new.representative.id
    }

    /**
     * Compares by equals, so representative rows differ when the representative or isMe does.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldItems[oldItemPosition] == newItems[newItemPosition]
}
