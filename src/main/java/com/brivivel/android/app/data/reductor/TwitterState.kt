/*
 * Keeps per-feed paging state for named tweet feeds and folds actions into it. Every action
 * carries the feed name as its first value, and one without it changes nothing. reload replaces
 * the feed with a fresh LOADING one, while loadMore, loaded and failed only touch a feed that
 * already exists, so a feed must be reloaded before anything else changes it. findFeed gives an
 * empty default feed for names never reloaded.
 */
package com.brivivel.android.app.data.reductor

import com.brivivel.android.app.model.twitter.Tweet
import com.yheriatovych.reductor.Action
import com.yheriatovych.reductor.Actions

/** The loaded Twitter feeds, by feed name. */
data class TwitterState(val feeds: Map<String, TwitterFeedState> = emptyMap()) {
    fun reduce(action: Action): TwitterState {
        val name = action.values.firstOrNull() as? String ?: return this
        val feed = feeds[name]
        val next = when (action.type) {
            "TwitterActions.reload" -> TwitterFeedState(status = TwitterFeedStatus.LOADING)
            "TwitterActions.loadMore" -> feed?.copy(status = TwitterFeedStatus.LOADING)
            "TwitterActions.loaded" -> feed?.let {
                val page = action.getValue<List<Tweet>>(1)
                // An empty page ends paging: a feed with 2 pages and 40 tweets that gets an empty
                // page has 3 pages, still 40 tweets, and hasMore false.
                it.copy(tweets = it.tweets + page, pages = it.pages + 1, hasMore = page.isNotEmpty(), status = TwitterFeedStatus.IDLE)
            }
            "TwitterActions.failed" -> feed?.copy(status = TwitterFeedStatus.IDLE, hasMore = false)
            else -> null
        } ?: return this
        return copy(feeds = feeds + (name to next))
    }
}

data class TwitterFeedState(
        val tweets: List<Tweet> = emptyList(),
        val pages: Int = 0,
        val hasMore: Boolean = true,
        val status: TwitterFeedStatus = TwitterFeedStatus.IDLE
)

enum class TwitterFeedStatus { IDLE, LOADING }

interface TwitterActions {
    fun reload(feedName: String): Action
    fun loadMore(feedName: String): Action
    fun loaded(feedName: String, tweets: List<Tweet>): Action
    fun failed(feedName: String): Action
}

val twitterActions: TwitterActions = Actions.from(TwitterActions::class.java)

fun TwitterState.findFeed(feedName: String): TwitterFeedState = feeds[feedName] ?: TwitterFeedState()
