/*
 * Lists sessions through a delegates manager that holds at most one SessionDelegate at a time. Row
 * ids are stable: each session's string id maps to a long through IdGenerator. Setting items
 * redraws every row. The click listener is set on the delegate present at that moment, so a
 * delegate has to be added before a listener can reach it.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.adapters.delegates.SessionDelegate
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.utils.IdGenerator
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

/**
 * Adapter for displaying schedule session items.
 */
class RelatedScheduleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed on List<*> so it can take the Session list as it is.
     */
    private var delegatesManager = AdapterDelegatesManager<List<*>>()
    private val mIdGenerator = IdGenerator<String>()
    private var sessionDelegate: SessionDelegate? = null
    var items: List<Session> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var isShowBookmarks = false

    init {
        // Needs getItemId to give each session the same id every time it appears.
        setHasStableIds(true)
    }

    /**
     * The delegate is kept so that a click listener can be attached to it later. It replaces the
     * one added before, so a rebound holder's rows follow the new item.
     */
    fun addSessionDelegate(delegate: SessionDelegate) {
        sessionDelegate?.let { delegatesManager.removeDelegate(it) }
        sessionDelegate = delegate
        delegatesManager.addDelegate(delegate)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Throws if position is outside the current items.
        return mIdGenerator.getId(items[position].id())
    }

    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getItemViewType(items, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(items, position, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegatesManager.onCreateViewHolder(parent, viewType)
    }

    fun setSessionClickListener(sessionClickListener: Consumer<Session>) {
        // Does nothing when no delegate has been added yet; the full refresh rebinds visible rows
        // so they take the new listener.
        sessionDelegate?.clickListener = sessionClickListener
        notifyDataSetChanged()
    }
}
