/*
 * Shows a mixed list by handing each row to the delegate that claims it. View type, holder
 * creation and binding all go through one AdapterDelegatesManager. Setting items or hub settings
 * redraws the whole list. Click listeners reach only delegates that are BaseGuideDelegate
 * instances.
 */
package com.brivivel.android.app.adapters

import android.content.Context
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.adapters.delegates.BaseGuideDelegate
import com.brivivel.android.app.model.settings.HubSettings
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

/** A list of feature items of several types, a row delegate per type. */
open class BaseFeatureItemsAdapter(context: Context, vararg delegates: AdapterDelegate<List<*>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val delegatesManager = AdapterDelegatesManager<List<*>>()
    /**
     * These are picked out once, at construction; delegates of other kinds never get a click
     * listener.
     */
    private val guideDelegates = delegates.filterIsInstance<BaseGuideDelegate<*, *>>()

    var items: List<Any> = emptyList()
        set(value) {
            field = value
            // Any replacement redraws every row, with no item-level diff.
            notifyDataSetChanged()
        }

    /** The event's hub settings the rows are drawn with. */
    var hubSettings: HubSettings? = null
        private set

    init {
        delegates.forEach { delegatesManager.addDelegate(it) }
    }

    /** Every row's click, with its item. */
    @Suppress("UNCHECKED_CAST")
    open fun setOnItemClickListener(listener: Consumer<Any>) {
        // The cast lets the Any listener be assigned, and every guide delegate gets the same
        // listener.
        guideDelegates.forEach { (it as BaseGuideDelegate<Any, *>).clickListener = listener }
    }

    fun updateSettings(hubSettings: HubSettings?) {
        this.hubSettings = hubSettings
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Delegates are asked with the whole list and a position, so a delegate may look at
     * neighbouring items.
     */
    override fun getItemViewType(position: Int) = delegatesManager.getItemViewType(items, position)

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) = delegatesManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = delegatesManager.onBindViewHolder(items, position, holder)
}
