/*
 * Exposes Twitter feed state from a Reductor cursor as Kotlin Flows and sends feed loading
 * requests through the dispatcher. Reads use the cursor's current state, and loadMore checks that
 * state before dispatching so it only asks for more when the feed is idle.
 */
package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.data.reductor.TwitterFeedState
import com.brivivel.android.app.data.reductor.TwitterFeedStatus
import com.brivivel.android.app.data.reductor.TwitterState
import com.brivivel.android.app.data.reductor.findFeed
import com.brivivel.android.app.data.reductor.twitterActions
import com.brivivel.android.app.utils.asFlow
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.Dispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class TwitterProvider(
        private val twitterStateCursor: Cursor<TwitterState>,
        private val dispatcher: Dispatcher

) {
    private val state: TwitterState
        get() = twitterStateCursor.state

    fun twitterFlow() : Flow<TwitterState> = twitterStateCursor.asFlow()

    fun twitterFeedFlow(feedName: String) : Flow<TwitterFeedState> =
            twitterFlow().map { it.findFeed(feedName) }

    fun loadMore(feedName: String) {
        // An unknown feed gives null, which is not IDLE, so nothing is dispatched; a feed in any
        // other status is also ignored.
        if (state.feeds[feedName]?.status == TwitterFeedStatus.IDLE) {
            dispatcher.dispatch(twitterActions.loadMore(feedName))
        }
    }

    fun reload(feedName: String) {
        // Unlike loadMore, dispatches whatever the feed's current status is.
        dispatcher.dispatch(twitterActions.reload(feedName))
    }

    fun getFeed(feedName: String): TwitterFeedState = state.findFeed(feedName)

}
