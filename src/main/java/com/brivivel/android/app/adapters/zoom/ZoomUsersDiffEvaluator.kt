/*
 * Compares old and new lists of user ids. Because the ids are plain Long values, identity and
 * content use the same equality, so 5 against 5 counts as the same and unchanged.
 */
package com.brivivel.android.app.adapters.zoom

import com.brivivel.android.app.adapters.base.AbstractDiffEvaluator

class ZoomUsersDiffEvaluator(oldItems: List<Long>,
                             newItems: List<Long>) : AbstractDiffEvaluator<Long>(oldItems, newItems) {

    override fun areItemsTheSame(oldItemPosition: Int,
                                 newItemPosition: Int) = oldItems[oldItemPosition] == newItems[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int)
            = oldItems[oldItemPosition] == newItems[newItemPosition]
}
