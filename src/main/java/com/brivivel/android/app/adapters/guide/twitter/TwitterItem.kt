/*
 * Rows of the Twitter list: a tweet, or a progress row sized dpToPx(24) unless given.
 */
package com.brivivel.android.app.adapters.guide.twitter

import com.brivivel.android.app.model.twitter.Tweet
import com.brivivel.android.app.utils.dpToPx

sealed class TwitterItem {

    data class TweetItem(val tweet: Tweet) : TwitterItem()

    data class ProgressItem(val size: Int = dpToPx(24)) : TwitterItem()

}
