/*
 * Shows news items in a RecyclerView with one layout, binding each item and sending taps on its
 * row to an optional listener.
 */
package com.brivivel.android.app.adapters.guide

import android.view.LayoutInflater
import android.view.ViewGroup
import app.adapters.guide.NewsViewHolder
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.adapters.base.BaseViewHolderKt

class NewsAdapter : AbstractAdapterKt<NewsItem, BaseViewHolderKt<NewsItem>>() {

    var onNewsClickListener: ((NewsItem) -> Unit)? = null

    override fun onBindViewHolder(holder: BaseViewHolderKt<NewsItem>,   position: Int) {
        // The click lambda captures the item bound now, so a tap reports the item this row showed
        // when it was last bound.
        with(items[position]) {
            holder.onBind(this)
            holder.itemView.setOnClickListener {
                onNewsClickListener?.invoke(this)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderKt<NewsItem> {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.adapter_item_news, parent, false)
        return NewsViewHolder(view)
    }

}
