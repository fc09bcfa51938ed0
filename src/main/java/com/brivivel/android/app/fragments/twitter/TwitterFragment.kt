/*
 * Shows the event's Twitter feed as a list that grows a page at a time. The feed's state lives in
 * the shared app store: a TwitterProvider reads only the twitter slice through a narrowed cursor
 * and dispatches through the shared dispatcher. This fragment renders each feed state, and
 * whenever that state says LOADING it runs the network fetch itself and dispatches the result
 * back. When the trailing progress row comes on screen it calls provider.loadMore. The fetch and
 * the collecting coroutine belong to the view and are dropped in onDestroyView.
 */
package com.brivivel.android.app.fragments.twitter

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c.a.a.a.a.h0.d.ProgressViewHolder
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.guide.twitter.TwitterAdapter
import com.brivivel.android.app.adapters.guide.twitter.TwitterDiffEvaluator
import com.brivivel.android.app.adapters.guide.twitter.TwitterItem
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.data.reductor.AppState
import com.brivivel.android.app.data.reductor.TwitterFeedState
import com.brivivel.android.app.data.reductor.TwitterFeedStatus
import com.brivivel.android.app.data.reductor.TwitterState
import com.brivivel.android.app.data.reductor.twitterActions
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.datasets.TwitterProvider
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.BrowserUtils
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.Dispatcher
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** The event's Twitter feed (the config's twitter feature), a page at a time as its end comes on screen. */
class TwitterFragment : BaseAppFragmentKt(), AppStageInjectable {
    /**
     * The injected fields below are set by injectMembers through the stage component; as lateinit
     * properties they throw if read before that.
     */
    @Inject
    lateinit var rpcApi: RpcApi

    @Inject
    lateinit var stateCursor: Cursor<AppState>

    @Inject
    lateinit var dispatcher: Dispatcher

    @Inject
    lateinit var appConfigsProvider: AppConfigsProvider

    /**
     * The event id under its BriefcaseEventId qualifier; it is sent with every tweets request.
     */
    @Inject
    @field:BriefcaseEventId
    lateinit var appId: String

    private var scope: CoroutineScope? = null
    /**
     * The tweets request in flight, or null when there is none. It is checked so that a LOADING
     * state already being fetched starts no second request; both callbacks clear it.
     */
    private var loading: Subscription? = null
    /**
     * True while the progress row is attached to the list, that is, while the user is at the end
     * of the loaded tweets.
     */
    private var progressShown = false

    override fun getLayoutResource() = R.layout.fragment_twitter

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The id of the first config feature whose type is "twitter" is the feed name used by both
        // the provider and the API. If there is no config, no data or no such feature, the view is
        // left with an empty, unwired list.
        val feedName = appConfigsProvider.appStageConfig?.data()?.features()?.firstOrNull { it.type() == "twitter" }?.id() ?: return
        // The provider sees only the twitter part of AppState: each store change is passed on as
        // its twitter field.
        val provider = TwitterProvider(object : Cursor<TwitterState> {
            override fun getState() = stateCursor.state.twitter
            override fun subscribe(listener: com.yheriatovych.reductor.StateChangeListener<TwitterState>) =
                    stateCursor.subscribe { listener.onStateChanged(it.twitter) }
        }, dispatcher)
        val adapter = TwitterAdapter()
        // Tapping a tweet opens its url in a browser tinted with the bar background colour.
        adapter.onTweetClickListener = {
            BrowserUtils.openBrowser(requireActivity(), ContextCompat.getColor(requireContext(), R.color.bar_background), it.tweet.url)
        }
        view.findViewById<RecyclerView>(R.id.twitter_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(child: View) {
                    // The progress row's view only attaches when it scrolls into view, so this is
                    // the trigger for the next page.
                    if (getChildViewHolder(child) is ProgressViewHolder) {
                        progressShown = true
                        provider.loadMore(feedName)
                    }
                }

                override fun onChildViewDetachedFromWindow(child: View) {
                    if (getChildViewHolder(child) is ProgressViewHolder) progressShown = false
                }
            })
        }
        // The main dispatcher lets each collected state update the adapter on the UI thread.
        scope = CoroutineScope(Dispatchers.Main)
        scope?.launch {
            provider.twitterFeedFlow(feedName).collect { feed ->
                val items = feed.tweets.map { TwitterItem.TweetItem(it) } +
                        if (feed.hasMore) listOf(TwitterItem.ProgressItem()) else emptyList()
                // The diff is taken from the rows the adapter holds before the swap to the new
                // rows, and it is dispatched after the swap so the notifications match the new
                // contents.
                val diff = DiffUtil.calculateDiff(TwitterDiffEvaluator(adapter.items, items))
                adapter.swap(items, false)
                diff.dispatchUpdatesTo(adapter)
                // Only a LOADING state with nothing in flight starts a fetch, so repeated LOADING
                // emissions give one request.
                if (feed.status == TwitterFeedStatus.LOADING && loading == null) load(feedName, feed)
                // the loading row stays on screen across pages, so it asks for the next one itself
                if (feed.hasMore && progressShown) provider.loadMore(feedName)
            }
        }
        // Starts the feed afresh; the collector launched above handles the states that follow.
        provider.reload(feedName)
    }

    /**
     * Fetches the tweets for the page count in the feed state on the IO scheduler and reports back
     * on the main thread. Success dispatches loaded with the response and any error dispatches
     * failed; in both cases loading is cleared first, so the next LOADING state can fetch again.
     */
    private fun load(feedName: String, feed: TwitterFeedState) {
        loading = rpcApi.tweets(appId, feedName, feed.pages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loading = null; dispatcher.dispatch(twitterActions.loaded(feedName, it)) },
                        { loading = null; dispatcher.dispatch(twitterActions.failed(feedName)) })
    }

    /**
     * Stops collecting and unsubscribes a pending fetch, so no result is dispatched after the view
     * is gone.
     */
    override fun onDestroyView() {
        scope?.cancel()
        loading?.unsubscribe()
        super.onDestroyView()
    }
}
