/*
 * Shows bookmarked items from every feature of the current config, with a horizontal row of
 * filters, one per feature that has any. showBookmarks rebuilds both lists from scratch when the
 * view is created and on each filter tap. It collects each feature's bookmarked items, drops
 * features with none, resets a filter whose feature dropped out, and then fills the filter row and
 * the item list. Sessions count as bookmarked by the reminder controller; sponsors, speakers and
 * exhibitors count by the bookmark controller, using their id.
 */
package com.brivivel.android.app.fragments.bookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.bookmarks.BookmarksFilterViewHolder
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.FavoritesAdapter
import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.datasets.AppSettingsProvider
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.widget.controller.FollowBookmarkController
import com.brivivel.android.app.widget.controller.SessionReminderController
import javax.inject.Inject

/** The user's bookmarked items of every feature; a filter row per feature shows only that feature's. */
class FavoritesFragment : BaseAppFragmentKt(), AppStageInjectable {
    @Inject
    lateinit var appConfigsProvider: AppConfigsProvider

    @Inject
    lateinit var appSettingsProvider: AppSettingsProvider

    @Inject
    lateinit var bookmarkController: FollowBookmarkController

    @Inject
    lateinit var reminderController: SessionReminderController

    /**
     * The chosen feature's id, or null to show every feature's items; it is a field, so it
     * outlives the view.
     */
    private var checkedFeatureId: String? = null

    private lateinit var favoritesAdapter: FavoritesAdapter

    private val filtersAdapter = object : AbstractAdapterKt<BookmarksFilterItem, BookmarksFilterViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BookmarksFilterViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_bookmarks_filter, parent, false))

        override fun onBindViewHolder(holder: BookmarksFilterViewHolder, position: Int) {
            val item = items[position]
            holder.onBind(item)
            holder.itemView.setOnClickListener {
                // Tapping the checked filter clears it and tapping another selects that one
                // instead, so at most one filter is checked.
                checkedFeatureId = if (item.checked) null else item.featureId
                showBookmarks()
            }
        }
    }

    override fun getLayoutResource() = R.layout.fragment_favorites

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        favoritesAdapter = FavoritesAdapter(requireContext(), appSettingsProvider.hubSettings, bookmarkController, reminderController)
        view.findViewById<RecyclerView>(R.id.bookmarks_filters).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = filtersAdapter
        }
        view.findViewById<RecyclerView>(R.id.favorites_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = favoritesAdapter
        }
        showBookmarks()
    }

    private fun showBookmarks() {
        // A missing config or missing data gives an empty list; the order follows the config's
        // feature order.
        val bookmarks = appConfigsProvider.appStageConfig?.data()?.features().orEmpty()
                .map { it to bookmarkedItems(it) }.filter { it.second.isNotEmpty() }
        // Example: Schedule was checked but its last session was unbookmarked, so it has no row
        // now and the list goes back to showing all features.
        if (bookmarks.none { it.first.id() == checkedFeatureId }) checkedFeatureId = null
        filtersAdapter.swap(bookmarks.map { (feature, items) ->
            BookmarksFilterItem(feature.id(), feature.name(), items.size, feature.id() == checkedFeatureId, feature.type())
        }, true)
        // Example: Speakers has 2 bookmarked items and Schedule has 1. With checked null the list
        // shows all 3, speakers first; with Schedule checked it shows the 1 session.
        favoritesAdapter.items = bookmarks.filter { checkedFeatureId == null || it.first.id() == checkedFeatureId }.flatMap { it.second }
    }

    /**
     * Feature types not listed here give no items, so they never get a filter row.
     */
    private fun bookmarkedItems(feature: Feature): List<Any> = when (feature) {
        is SponsorsFeature -> feature.sponsors().filter { bookmarkController.isBookmarked(it.id()) }
        is SpeakersFeature -> feature.speakers().filter { bookmarkController.isBookmarked(it.id()) }
        is ExhibitorsFeature -> feature.exhibitors().filter { bookmarkController.isBookmarked(it.id()) }
        is ScheduleFeature -> feature.days().flatMap { it.sessions() }.filter { reminderController.isBookmarked(it) }
        else -> emptyList()
    }
}
