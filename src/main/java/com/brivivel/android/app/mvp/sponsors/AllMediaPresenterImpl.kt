/*
 * Shows the media of one organization inside a sponsors or exhibitors feature and tracks whether
 * app configs are reloading. setFeatureInfo must run before the view attaches, because
 * onViewAttached starts the flow that reads featureId and organizationId. Each config update is
 * narrowed to the matching feature, then to the organization's media. That list is cached for
 * getMedia, mapped to adapter items and handed to the view. A separate Rx subscription forwards
 * the loading flag and is ended in detachView.
 */
package com.brivivel.android.app.mvp.sponsors

import com.brivivel.android.app.adapters.media.MediaAdapterListItem
import com.brivivel.android.app.analytics.keen.KeenHelper
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.mvp.BasePresenterKt
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import rx.Subscription

class AllMediaPresenterImpl(
        private var appConfigsProvider: AppConfigsProvider,
        private val keenHelper: KeenHelper
) : BasePresenterKt<AllMediaPresenter.View>(), AllMediaPresenter {

    /**
     * Set only by setFeatureInfo; reading it before that throws
     * UninitializedPropertyAccessException once the config flow emits.
     */
    private lateinit var featureId: String

    private lateinit var organizationId: String

    /**
     * Holds the last non-null media list seen by the flow; getMedia returns an empty list until
     * the first match arrives.
     */
    private var media: List<MediaItem> = emptyList()
    /**
     * Kept so detachView can unsubscribe the loading-state stream opened in onViewAttached.
     */
    private var reloading: Subscription? = null

    private fun loadMedia() {
        // Each config update yields the feature whose id equals featureId, or null if the config,
        // data, features or a match is missing.
        val featureUpdates = appConfigsProvider
                .appConfigUpdatesFlow()
                .map { state -> state.appConfig()?.data()?.features()?.firstOrNull { it.id() == featureId } }

        // Media of the organization inside the sponsors or exhibitors feature; missing lists are skipped
        val source = featureUpdates
                .map { feature ->
                    when (feature) {
                        is ExhibitorsFeature -> {
                            // A null list, no entry matching organizationId or null media gives
                            // null, which is filtered out below.
                            feature.exhibitors()?.firstOrNull { organizationId == it.id() }?.media()
                        }
                        is SponsorsFeature -> {
                            feature.sponsors()?.firstOrNull { organizationId == it.id() }?.media()
                        }
                        else -> {
                            // Any other type reaches this branch, and so does a null feature,
                            // since when on null matches neither is-check; the exception is raised
                            // inside the flow.
                            throw IllegalArgumentException("Unknown feature type")
                        }
                    }
                }
                .filterNotNull()
                .map { media ->
                    this@AllMediaPresenterImpl.media = media
                    // The raw list is cached before mapping, so getMedia and the adapter items
                    // stay in the same order, one item per media entry.
                    media.map { MediaAdapterListItem.create(it) }
                }

        launchWithView(source) { items -> onMediaUpdated(items) }
    }

    override fun onViewAttached() {
        loadMedia()

        // Every viewState emission sends its loading flag; the safe call skips the update when no
        // view is attached.
        reloading = appConfigsProvider.viewState()
                .map { state -> state.loading() }
                .subscribe { isReloading -> view?.onReloading(isReloading) }
    }

    override fun detachView() {
        reloading?.unsubscribe()
        super.detachView()
    }

    override fun setFeatureInfo(featureId: String, organizationId: String) {
        this.featureId = featureId
        this.organizationId = organizationId
    }

    override fun getMedia(): List<MediaItem> {
        return this.media
    }
}
