/*
 * A RecyclerView adapter that routes view-type lookup, holder creation and binding to an
 * AdapterDelegatesManager filled with the constructor's delegates. Subclasses supply items, which
 * every call reads afresh, and the item count, which RecyclerView.Adapter leaves abstract.
 */
package com.brivivel.android.app.adapters.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

abstract class BaseDelegatingAdapter(
    vararg delegates: BaseDelegate<*, out RecyclerView.ViewHolder>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegatesManager: AdapterDelegatesManager<List<*>> = AdapterDelegatesManager<List<*>>()

    /**
     * Each delegate is registered with the manager here, in the order the arguments were given,
     * and receives its own view type on being added.
     */
    init {
        for (delegate in delegates) {
            delegatesManager.addDelegate(delegate)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegatesManager.onCreateViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getItemViewType(items, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binds with an empty payload list
        delegatesManager.onBindViewHolder(items, position, holder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        delegatesManager.onBindViewHolder(items, position, holder, payloads)
    }

    abstract val items: List<Any>

}
