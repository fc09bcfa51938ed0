package com.brivivel.android.app.adapters.base

import androidx.recyclerview.widget.DiffUtil

/** What changed from [oldItems] to [newItems], by the subclass's sameness rules. */
abstract class AbstractDiffEvaluator<T>(val oldItems: List<T>, val newItems: List<T>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size
}
