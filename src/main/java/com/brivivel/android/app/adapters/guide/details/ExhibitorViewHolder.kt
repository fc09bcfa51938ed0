/*
 * Shows a titled list of exhibitors inside a details row. The title is upper-cased with the
 * default locale, and the exhibitors go into a nested vertical RecyclerView backed by an
 * ExhibitorsAdapter in carousel mode.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.guide.ExhibitorsAdapter
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.widget.controller.FollowBookmarkController

import java.util.Locale

class ExhibitorViewHolder(
    itemView: View, bookmarkController: FollowBookmarkController?
) : BaseViewHolderKt<DetailsItem.ExhibitorItem>(itemView) {

    private val exhibitorAdapter = ExhibitorsAdapter(context, bookmarkController, carousel = true)

    private val recyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val titleView: TextView by bindView(R.id.title)

    init {
        // The adapter and layout manager are set once per holder; onBind only replaces the
        // adapter's items.
        recyclerView.adapter = exhibitorAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    override fun onBind(data: DetailsItem.ExhibitorItem) {
        titleView.text = data.title.uppercase(Locale.getDefault())
        exhibitorAdapter.setItems(data.exhibitors)
    }

    /**
     * A null callback leaves any listener already set on the adapter unchanged.
     */
    fun setOnExhibitorClick(onClick: ((Exhibitor) -> Unit)?) {
        onClick?.let { exhibitorAdapter.setOnItemClickListener(it) }
    }
}
