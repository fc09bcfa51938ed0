/*
 * Shows one sponsors row on a details screen: a title over a nested vertical list of sponsors.
 * Each holder makes its SponsorsAdapter once and attaches it in init, so binding only swaps the
 * title and the adapter's items.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View
import android.widget.TextView

import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.guide.SponsorsAdapter
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.widget.controller.FollowBookmarkController

import java.util.Locale

class SponsorViewHolder(
    itemView: View,
    bookmarkController: FollowBookmarkController?
) : BaseViewHolderKt<DetailsItem.SponsorItem>(itemView) {

    private val recyclerView by bindView<RecyclerView>(R.id.recycler_view)
    private val titleView by bindView<TextView>(R.id.title)
    private val sponsorAdapter = SponsorsAdapter(
        context,
        bookmarkController,
        true
    )

    init {
        recyclerView.adapter = sponsorAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    /**
     * A null listener is ignored, so any earlier listener stays in place; a non-null one is
     * wrapped as a Consumer for the adapter.
     */
    fun setOnSponsorClick(listener: ((Sponsor) -> Unit)?) {
        if (listener != null) {
            sponsorAdapter.setOnItemClickListener(Consumer(listener))
        }
    }

    override fun onBind(data: DetailsItem.SponsorItem) {
        // The title is upper-cased with the device's default locale.
        titleView.text = data.title.uppercase(Locale.getDefault())
        sponsorAdapter.setItems(data.sponsors)
    }
}
