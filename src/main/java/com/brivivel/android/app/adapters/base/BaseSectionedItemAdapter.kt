/*
 * Draws a list that mixes section titles and items: rows of view type 1 are titles, and rows of
 * type 0 are ItemHolders. The base sets each item's suggested mark and click listener, then leaves
 * binding and click handling to subclasses.
 */
package com.brivivel.android.app.adapters.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.utils.actions.BiFunction
import com.brivivel.android.app.utils.images.PicassoProvider
import rx.functions.Func0

/**
 * Items under section titles: [isSection] tells a title's row (the title is its item's text) from an
 * item's, [isSuggested] which items are marked suggested; both are asked (items, position).
 */
abstract class BaseSectionedItemAdapter(private val isSection: BiFunction, private val isSuggested: BiFunction) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<Any> = emptyList()
        set(value) {
            field = value
            // Any replacement redraws every row.
            notifyDataSetChanged()
        }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.item_icon)
        val title: TextView = view.findViewById(R.id.item_title)
        val suggested: View = view.findViewById(R.id.item_suggested)
    }

    fun getItem(position: Int): Any = items[position]

    override fun getItemCount() = items.size

    /**
     * Only a result equal to true counts, so null or any other answer makes an item row.
     */
    override fun getItemViewType(position: Int) = if (isSection.apply(items, position) == true) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 1 rows use item_navigation, whose root must be a TextView for the cast in
        // onBindViewHolder.
        return if (viewType == 1) object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_navigation, parent, false)) {}
        else ItemHolder(inflater.inflate(R.layout.adapter_item_sectioned, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ItemHolder) {
            (holder.itemView as TextView).text = getItem(position).toString()
            return
        }
        // This is set on every bind, so a recycled row does not keep the last item's mark.
        holder.suggested.visibility = if (isSuggested.apply(items, position) == true) View.VISIBLE else View.GONE
        // The position is read at click time, so a row that moved since binding reports where it
        // is now. It is NO_POSITION (-1) while the holder is out of the adapter.
        holder.itemView.setOnClickListener { onItemClick(holder.adapterPosition) }
        bindItem(holder, position)
    }

    protected abstract fun bindItem(holder: ItemHolder, position: Int)

    protected abstract fun onItemClick(position: Int)

    /** The image at the URL [url] gives, if it gives one. */
    protected fun ImageView.load(url: Func0<*>) {
        (url.call() as String?)?.let { PicassoProvider.get().load(it).into(this) } ?: setImageDrawable(null)
    }
}
