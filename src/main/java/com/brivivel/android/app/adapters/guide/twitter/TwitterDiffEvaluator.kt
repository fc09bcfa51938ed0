/*
 * Compares an old and a new list of TwitterItem, deciding which rows are the same entry and
 * whether that entry's content changed.
 */
package com.brivivel.android.app.adapters.guide.twitter

import com.brivivel.android.app.adapters.base.AbstractDiffEvaluator

class TwitterDiffEvaluator(
        oldItems: List<TwitterItem>,
        newItems: List<TwitterItem>
) : AbstractDiffEvaluator<TwitterItem>(oldItems, newItems) {

    /**
     * Tweets match by tweet id, and any two progress rows match each other whatever their size.
     */
    override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
    ): Boolean = when (val item = oldItems[oldItemPosition]) {
        is TwitterItem.TweetItem -> newItems[newItemPosition].let { it is TwitterItem.TweetItem && item.tweet.id == it.tweet.id }
        is TwitterItem.ProgressItem -> newItems[newItemPosition] is TwitterItem.ProgressItem
    }

    /**
     * This expects only pairs that areItemsTheSame matched, since the cast fails when the new item
     * is a ProgressItem. Progress rows always count as unchanged.
     */
    override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
    ): Boolean = when (val item = oldItems[oldItemPosition]) {
        is TwitterItem.TweetItem -> item.tweet == (newItems[newItemPosition] as TwitterItem.TweetItem).tweet
        is TwitterItem.ProgressItem -> true
    }

}
