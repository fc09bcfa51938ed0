/*
 * Two adapters of the same shape list exhibitors or sponsors through one guide delegate each; the
 * delegate shows bookmark buttons whenever a controller is passed, rows sit in a plain list
 * replaced as a whole, and the click listener is stored on the delegate, whose click consumer
 * forwards to it.
 */
package com.brivivel.android.app.adapters.guide

import android.content.Context
import androidx.core.util.Consumer
import com.brivivel.android.app.adapters.delegates.BaseDelegatingAdapter
import com.brivivel.android.app.adapters.delegates.ExhibitorDelegate
import com.brivivel.android.app.adapters.delegates.SponsorDelegate
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.widget.controller.FollowBookmarkController

/** Exhibitor rows with their bookmark buttons; [carousel] rows are shown inside another list. */
class ExhibitorsAdapter(context: Context, bookmarkController: FollowBookmarkController?, carousel: Boolean,
                        private val delegate: ExhibitorDelegate = ExhibitorDelegate.create(context, bookmarkController, bookmarkController != null))
    : BaseDelegatingAdapter(delegate) {
    /**
     * Backs both items and getItemCount, so the two always agree.
     */
    private var rows: List<Any> = emptyList()

    override val items: List<Any>
        get() = rows

    override fun getItemCount() = rows.size

    fun setItems(items: List<Exhibitor>) {
        rows = items
        // The whole list redraws, with no per-row change animation.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Exhibitor) -> Unit) {
        // The Kotlin lambda is wrapped in a Consumer because the delegate keeps a Consumer.
        delegate.clickListener = Consumer(listener)
    }
}

/** Sponsor rows with their bookmark buttons; [carousel] rows are shown inside another list. */
class SponsorsAdapter(context: Context, bookmarkController: FollowBookmarkController?, carousel: Boolean,
                      private val delegate: SponsorDelegate = SponsorDelegate.create(context, bookmarkController, bookmarkController != null))
    : BaseDelegatingAdapter(delegate) {
    private var rows: List<Any> = emptyList()

    override val items: List<Any>
        get() = rows

    override fun getItemCount() = rows.size

    fun setItems(items: List<Sponsor>) {
        rows = items
        // Same as for exhibitors: a full redraw.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: Consumer<Sponsor>) {
        delegate.clickListener = listener
    }
}
