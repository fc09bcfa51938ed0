package com.brivivel.android.app.adapters.delegates

import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import app.adapters.callbacks.GuideClickListener

/** The rows of one item type of a guide list, bound through [bindItem]; a click on a row goes to the click listener. */
abstract class BaseGuideDelegate<T : Any, VH : RecyclerView.ViewHolder>(private val itemClass: Class<T>) : BaseDelegate<T, VH>(itemClass) {
    @JvmField
    val itemClickConsumer = Consumer<Any> { item -> clickListener?.accept(itemClass.cast(item)) }

    open fun bindItem(holder: VH, item: T) {
    }

    override fun onBindViewHolder(holder: VH, item: T) {
        holder.itemView.setOnClickListener(GuideClickListener(this, item))
        bindItem(holder, item)
    }
}
