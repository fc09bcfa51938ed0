/*
 * A generic adapter delegate that claims a list position when the element there is a non-null
 * instance of itemClass. It then casts that element and hands it to the typed onBindViewHolder.
 * Payloads are ignored, and null elements are neither claimed nor bound.
 */
package com.brivivel.android.app.adapters.delegates

import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

abstract class BaseDelegate<Item : Any, ItemViewHolder : RecyclerView.ViewHolder>(
    private val itemClass: Class<Item>) : AdapterDelegate<List<*>>() {

    var clickListener: Consumer<Item>? = null

    public override fun isForViewType(objects: List<*>, position: Int): Boolean {
        val item = objects[position] ?: return false
        return itemClass.isInstance(item)
    }

    public override fun onBindViewHolder(objects: List<*>, position: Int, viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val item = objects[position] ?: return
        @Suppress("UNCHECKED_CAST")
        onBindViewHolder(viewHolder as ItemViewHolder, item as Item)
    }

    public abstract override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    /**
     * The default binding only makes the whole row clickable. clickListener is read at click time,
     * so assigning it after binding still takes effect.
     */
    open fun onBindViewHolder(holder: ItemViewHolder, item: Item) {
        holder.itemView.setOnClickListener {
            clickListener?.accept(item)
        }
    }
}
