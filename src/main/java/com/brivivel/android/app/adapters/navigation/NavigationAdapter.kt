/*
 * Shows drawer rows as single TextViews with their titles and passes the tapped NavigationItem to
 * the given consumer.
 */
package com.brivivel.android.app.adapters.navigation

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R

class NavigationAdapter(private val onItemClick: Consumer<NavigationItem>) : RecyclerView.Adapter<NavigationAdapter.Holder>() {
    /**
     * Assigning a list redraws every row, with no diff against the old one.
     */
    var items: List<NavigationItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The row is the TextView itself, so item_navigation's root must be one, or the cast in
     * onCreateViewHolder fails.
     */
    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_navigation, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        /**
         * Captures this row's item; each rebind replaces the listener.
         */
        holder.title.setOnClickListener { onItemClick.accept(item) }
    }

    override fun getItemCount() = items.size
}
