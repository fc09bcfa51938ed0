/*
 * Searches the current event's sponsors, speakers, exhibitors and schedule sessions as the user
 * types in a toolbar SearchView. Queries pass a non-empty filter and a 300 ms debounce. Each query
 * that gets through is reported, matched against the config, and the results replace the adapter's
 * items on the main thread; errors go to AppSearchErrorAction. Tapping the toolbar's navigation
 * button runs SearchExitAction.
 */
package com.brivivel.android.app.fragments.slidingmenu

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c.a.a.a.b.navigation.events.AppSearchErrorAction
import c.a.a.a.b.navigation.events.AppSearchReportAction
import c.a.a.a.b.navigation.events.NonEmptyQueryFilter
import c.a.a.a.b.navigation.events.SearchExitAction
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.SearchAdapter
import com.brivivel.android.app.analytics.keen.KeenHelper
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature
import com.brivivel.android.app.model.features.items.SearchableItem
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.widget.search.SearchView
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber

/** Search across the event's items; each search is reported, closing it goes back to the start content. */
class SearchFragment : BaseAppFragmentKt(), AppStageInjectable {
    @Inject
    lateinit var keenHelper: KeenHelper

    @Inject
    lateinit var appConfigsProvider: AppConfigsProvider

    private var subscription: Subscription? = null

    override fun getLayoutResource() = R.layout.fragment_search

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = SearchAdapter(requireContext())
        // Clicking a result only writes a debug log line; no screen opens.
        adapter.setOnItemClickListener(Consumer { item -> Timber.d("Profile of %s: no profile screen yet", item) })
        view.findViewById<RecyclerView>(R.id.search_results).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // Built in code and added to the toolbar; clearing isIconified shows the search field
        // expanded rather than as an icon.
        val searchView = SearchView(requireContext())
        view.findViewById<Toolbar>(R.id.search_toolbar).apply {
            addView(searchView)
            setNavigationOnClickListener { SearchExitAction(this@SearchFragment).call(null) }
        }
        searchView.isIconified = false
        // Fast typing of "s", "sp", "spe" emits only "spe", 300 ms after the last keystroke.
        // RxJava's timed debounce delivers on its computation scheduler, so the map step that runs
        // the search happens off the main thread, and observeOn brings the results back to it.
        subscription = searchView.queries()
                .filter(NonEmptyQueryFilter.INSTANCE)
                .debounce(QUERY_DELAY_MS, TimeUnit.MILLISECONDS)
                .doOnNext(AppSearchReportAction(this))
                .map { query -> search(query) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ adapter.items = it }, AppSearchErrorAction.INSTANCE::call)
    }

    /** The items of the event's features that match the query. */
    private fun search(query: String): List<Any> = appConfigsProvider.appStageConfig?.data()?.features().orEmpty()
            .flatMap { feature ->
                when (feature) {
                    is SponsorsFeature -> feature.sponsors()
                    is SpeakersFeature -> feature.speakers()
                    is ExhibitorsFeature -> feature.exhibitors()
                    is ScheduleFeature -> feature.days().flatMap { it.sessions() }
                    else -> emptyList()
                }
            }
            .filter { if (it is SearchableItem) Utils.match(query, it) else it is Session && Utils.match(query, it.title()) }

    override fun onDestroyView() {
        // Stops the query stream, so a debounced query still pending after the view is gone never
        // updates the adapter.
        subscription?.unsubscribe()
        super.onDestroyView()
    }

    private companion object {
        /**
         * The pause, in milliseconds, that must follow the last query change before it is
         * searched.
         */
        const val QUERY_DELAY_MS = 300L
    }
}
