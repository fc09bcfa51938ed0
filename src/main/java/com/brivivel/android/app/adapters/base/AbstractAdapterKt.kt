package com.brivivel.android.app.adapters.base

import androidx.recyclerview.widget.RecyclerView

/** A list adapter over [items]; its holders learn when they appear and disappear. */
abstract class AbstractAdapterKt<T, VH : BaseViewHolderKt<*>> : RecyclerView.Adapter<VH>() {
    var items: List<T> = emptyList()
        private set

    /** Replaces the items; [autoUpdate] redraws the whole list at once. */
    fun swap(items: List<T>, autoUpdate: Boolean) {
        this.items = items
        if (autoUpdate) {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        holder.onAppear()
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        holder.onDisappear()
        super.onViewDetachedFromWindow(holder)
    }
}
