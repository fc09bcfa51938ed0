/*
 * Fetches the event's news articles over RPC on an io thread, wraps each one with its image as a
 * NewsItem, and hands the list to a NewsAdapter on the main thread. A tap opens the article's link
 * in a browser tinted with the bar background colour. The subscription is kept so onDestroyView
 * can stop delivery to a list that no longer exists. A failed load is only logged, which leaves
 * the list empty.
 */
package com.brivivel.android.app.fragments.guide

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.guide.NewsAdapter
import com.brivivel.android.app.adapters.guide.NewsItem
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.BrowserUtils
import javax.inject.Inject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

/** The event's news feed; an article opens in the browser. */
class NewsFragment : BaseAppFragmentKt(), AppStageInjectable {
    @Inject
    lateinit var rpcApi: RpcApi

    @Inject
    @field:BriefcaseEventId
    lateinit var appId: String

    private var subscription: Subscription? = null

    override fun getLayoutResource() = R.layout.fragment_news

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = NewsAdapter()
        adapter.onNewsClickListener = { item ->
            BrowserUtils.openBrowser(requireActivity(), ContextCompat.getColor(requireContext(), R.color.bar_background), item.article.link)
        }
        view.findViewById<RecyclerView>(R.id.news_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // Runs each time the view is created, so returning to this screen loads the feed again.
        subscription = rpcApi.news(appId)
                .map { articles -> articles.map { NewsItem(it, it.image) } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ adapter.swap(it, true) }, { Timber.w(it, "News not loaded") })
    }

    override fun onDestroyView() {
        subscription?.unsubscribe()
        super.onDestroyView()
    }
}
