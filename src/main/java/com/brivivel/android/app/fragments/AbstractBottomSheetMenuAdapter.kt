package com.brivivel.android.app.fragments

import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.adapters.base.BaseViewHolderKt

/** The rows of a bottom-sheet menu; a tap goes to [onItemClick]. */
abstract class AbstractBottomSheetMenuAdapter<T, VH : BaseViewHolderKt<T>> : AbstractAdapterKt<T, VH>() {
    var onItemClick: ((T) -> Unit)? = null

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.onBind(item)
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }
}
