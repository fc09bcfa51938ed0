/*
 * Shows a mixed list of tweets and progress rows in a RecyclerView. getItemViewType maps each
 * TwitterItem subtype to a view type, onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder hands the item to that holder, so the type constants must agree across all
 * three. Tweet taps go to onTweetClickListener, and progress holders are told when they enter and
 * leave the window.
 */
package com.brivivel.android.app.adapters.guide.twitter

import android.view.LayoutInflater
import android.view.ViewGroup

import c.a.a.a.a.h0.d.ProgressViewHolder
import c.a.a.a.a.h0.d.TweetViewHolder

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.adapters.base.BaseViewHolderKt

class TwitterAdapter : AbstractAdapterKt<TwitterItem, BaseViewHolderKt<out TwitterItem>>() {

    /**
     * The listener is looked up at tap time, so it can be set or replaced after rows are bound;
     * while it is null, taps do nothing.
     */
    var onTweetClickListener: ((TwitterItem.TweetItem) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is TwitterItem.TweetItem -> TYPE_TWEET
            is TwitterItem.ProgressItem -> TYPE_PROGRESS
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolderKt<out TwitterItem>, position: Int) {
        val item = items[position]
        when (item) {
            is TwitterItem.TweetItem -> {
                val viewHolder = holder as TweetViewHolder
                viewHolder.onBind(item)
                // The listener is set on every bind so a recycled view reports the item now at its
                // position, not one it showed earlier.
                viewHolder.itemView.setOnClickListener { onTweetClickListener?.invoke(item) }
            }
            else -> {
                // Any non-tweet item here is a ProgressItem, which getItemViewType pairs with
                // TYPE_PROGRESS and so with a ProgressViewHolder.
                @Suppress("UNCHECKED_CAST")
                (holder as BaseViewHolderKt<TwitterItem>).onBind(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderKt<out TwitterItem> {
        return when (viewType) {
            TYPE_TWEET -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_twitter, parent, false)
                TweetViewHolder(view)
            }
            TYPE_PROGRESS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_progress, parent, false)
                ProgressViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type - $viewType")
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolderKt<out TwitterItem>) {
        super.onViewAttachedToWindow(holder)
        // Only progress holders hear about attach and detach, and only after the base class has
        // handled them.
        if (holder is ProgressViewHolder) {
            holder.setAttached(true)
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolderKt<out TwitterItem>) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ProgressViewHolder) {
            holder.setAttached(false)
        }
    }

    companion object {
        private const val TYPE_TWEET = 1
        private const val TYPE_PROGRESS = 2
    }

}
