/*
 * Turns a list of document rows into RecyclerView views, using a card or list layout for documents
 * depending on showCards, and an arrow row for the see-all entry. getItemViewType maps each item
 * to a view type, onCreateViewHolder inflates the holder for that type, and onBindViewHolder binds
 * it and wires taps to the two optional listeners.
 */
package com.brivivel.android.app.adapters.documents

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapters.documents.DocumentItemViewHolder
import app.adapters.documents.DocumentSizeViewHolder
import app.adapters.documents.SeeAllViewHolder
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.adapters.base.BaseViewHolderKt

/**
 * showCards is fixed for the adapter's life, so creating and binding always pick the same holder
 * class for document rows.
 */
class DocumentsAdapter(private val showCards: Boolean = false) :
    AbstractAdapterKt<DocumentListItem, BaseViewHolderKt<out DocumentListItem>>() {

    /**
     * Listeners are read only when a tap happens, so setting one after binding still takes effect;
     * while a listener is null, taps do nothing.
     */
    var documentListener: ((DocumentListItem.DocumentItem) -> Unit)? = null
    var seeAllListener: (() -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolderKt<out DocumentListItem> {
        // viewType comes from getItemViewType, and any other value throws.
        return when (viewType) {
            TYPE_DOCUMENT -> {
                if (showCards) {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.adapter_item_document_card, parent, false)
                    DocumentItemViewHolder(view) as BaseViewHolderKt<DocumentListItem.DocumentItem>
                } else {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.adapter_item_document, parent, false)
                    DocumentSizeViewHolder(view) as BaseViewHolderKt<DocumentListItem.DocumentItem>
                }
            }
            TYPE_SEE_ALL -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_item_arrow_all, parent, false)
                SeeAllViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolderKt<out DocumentListItem>, position: Int) {
        // Binding dispatches on the item, so the holder casts only hold because getItemViewType
        // gave this position the matching view type.
        when (val item = items[position]) {
            is DocumentListItem.DocumentItem -> handleDocumentViewHolder(holder, item)
            is DocumentListItem.SeeAllItem -> {
                val seeAllHolder = holder as SeeAllViewHolder
                seeAllHolder.onBind(item)
                (seeAllHolder.showAllView.getValue(seeAllHolder, SeeAllViewHolder.viewProperties[0]) as View).setOnClickListener {
                    seeAllListener?.invoke()
                }
            }
        }
    }

    private fun handleDocumentViewHolder(
        holder: BaseViewHolderKt<out DocumentListItem>,
        item: DocumentListItem.DocumentItem
    ) {
        // This must test the same showCards flag as onCreateViewHolder, or the cast below fails
        // with a ClassCastException.
        if (showCards) {
            val cardHolder = holder as DocumentItemViewHolder
            cardHolder.onBind(item)
            cardHolder.itemView.setOnClickListener { documentListener?.invoke(item) }
        } else {
            val listHolder = holder as DocumentSizeViewHolder
            listHolder.onBind(item)
            listHolder.itemView.setOnClickListener { documentListener?.invoke(item) }
        }
    }

    /**
     * The when is exhaustive over the sealed class, so adding a subtype means adding a view type
     * here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is DocumentListItem.DocumentItem -> TYPE_DOCUMENT
            is DocumentListItem.SeeAllItem -> TYPE_SEE_ALL
        }
    }

    companion object {
        private const val TYPE_DOCUMENT = 0
        private const val TYPE_SEE_ALL = 1
    }
}
