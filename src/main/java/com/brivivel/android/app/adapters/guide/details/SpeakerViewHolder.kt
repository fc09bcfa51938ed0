/*
 * Shows a titled, nested list of speakers inside one details row. The row's own RecyclerView uses
 * an adapter that draws each speaker through a SpeakerDelegate, and binding swaps in the item's
 * speakers.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.delegates.BaseDelegatingAdapter
import com.brivivel.android.app.adapters.delegates.SpeakerDelegate
import com.brivivel.android.app.model.features.items.Speaker
import com.brivivel.android.app.widget.controller.FollowBookmarkController
import java.util.Locale

/** Related speakers of one feature, under its name. */
class SpeakerViewHolder(itemView: View, bookmarkController: FollowBookmarkController?) : BaseViewHolderKt<DetailsItem.SpeakerItem>(itemView) {
    /**
     * Built once per holder, so a click listener set on it serves every speaker this holder later
     * shows.
     */
    private val delegate = SpeakerDelegate.create(itemView.context, bookmarkController, bookmarkController != null, false)
    private val speakersAdapter = object : BaseDelegatingAdapter(delegate) {
        override var items: List<Any> = emptyList()

        override fun getItemCount() = items.size
    }
    private val titleView: TextView = itemView.findViewById(R.id.title)

    init {
        itemView.findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = speakersAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    fun setOnSessionClick(listener: ((Speaker) -> Unit)?) {
        // A null listener clears it; a non-null function is wrapped as the Consumer the delegate
        // takes.
        delegate.clickListener = listener?.let { Consumer(it) }
    }

    override fun onBind(data: DetailsItem.SpeakerItem) {
        // Upper-cased with the device's locale, so letter mapping follows the user's language.
        titleView.text = data.title.uppercase(Locale.getDefault())
        speakersAdapter.items = data.speakers
        // The whole inner list is redrawn, since the old and new lists are not diffed.
        speakersAdapter.notifyDataSetChanged()
    }
}
