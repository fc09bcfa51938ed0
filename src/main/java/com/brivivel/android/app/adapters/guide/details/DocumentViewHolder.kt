/*
 * Shows an organization's documents as a horizontal list inside one row: the row view is itself
 * the RecyclerView, with one DocumentsAdapter per holder that gets the documents on each bind and
 * the click listeners whenever they are set.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.base.swap
import com.brivivel.android.app.adapters.documents.DocumentListItem
import com.brivivel.android.app.adapters.documents.DocumentsAdapter

/** The first documents as cards in a row, then "see all". */
class DocumentViewHolder(itemView: View) : BaseViewHolderKt<DetailsItem.DocumentItem>(itemView) {
    private val documentsAdapter = DocumentsAdapter(true)

    init {
        (itemView as RecyclerView).apply {
            adapter = documentsAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
    }

    fun onSeeAllClick(listener: () -> Unit) {
        // Listeners live on the adapter, so binding new data leaves them in place.
        documentsAdapter.seeAllListener = listener
    }

    fun onDocumentClick(listener: ((DocumentListItem.DocumentItem) -> Unit)?) {
        documentsAdapter.documentListener = listener
    }

    override fun onBind(data: DetailsItem.DocumentItem) {
        documentsAdapter.swap(data.documents)
    }
}
