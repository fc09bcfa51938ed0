package com.brivivel.android.app.adapters.guide.details

import androidx.recyclerview.widget.DiffUtil

/** The changes from the rows shown to [newItems]: a row is the same when it is the same kind of row. */
class DetailsDiffEvaluator(private val oldItems: List<DetailsItem>, val newItems: List<DetailsItem>) {
    private val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            val old = oldItems[oldPosition]
            val new = newItems[newPosition]
            return old::class == new::class && (old !is DetailsItem.GroupItem || old.title == (new as DetailsItem.GroupItem).title)
        }

        override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = oldItems[oldPosition] == newItems[newPosition]
    })

    fun applyDiff(adapter: DetailsAdapter) = diff.dispatchUpdatesTo(adapter)
}
