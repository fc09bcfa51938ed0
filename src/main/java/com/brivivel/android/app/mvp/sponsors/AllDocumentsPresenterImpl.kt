/*
 * Shows the files of one sponsor or exhibitor, picked by feature id and organization id, and lets
 * the user download or refresh them. Call setFeatureInfo before the view attaches: onViewAttached
 * starts loadDocuments, which reads both lateinit ids and would throw if they were unset.
 * Attaching also subscribes to the provider's loading state, and detachView cancels that Rx
 * subscription.
 */
package com.brivivel.android.app.mvp.sponsors

import com.brivivel.android.app.adapters.documents.DocumentListItem
import com.brivivel.android.app.adapters.guide.details.getType
import com.brivivel.android.app.analytics.keen.KeenHelper
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature
import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.mvp.BasePresenterKt
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.utils.file.FileDownloader
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import rx.Subscription

class AllDocumentsPresenterImpl(private var appConfigsProvider: AppConfigsProvider,
                                private val keenHelper: KeenHelper,
                                private val fileDownloader: FileDownloader)
    : BasePresenterKt<AllDocumentsPresenter.View>(),
    AllDocumentsPresenter {

    private lateinit var featureId: String

    private lateinit var organizationId: String

    /**
     * Null until the first attach; each attach overwrites it, so detachView cancels only the
     * latest subscription.
     */
    private var reloading: Subscription? = null

    /**
     * Each emitted file list becomes a list of DocumentItem entries, each tagged with the type
     * getType gives for that file.
     */
    private fun loadDocuments() {
        // Any config update that lacks the feature, or a feature of another type, throws
        // IllegalArgumentException. An update with no matching organization, a null sponsor or
        // exhibitor list or null files is skipped, so the view keeps its last list.
        appConfigsProvider.appConfigUpdatesFlow()
            .map { state -> state.appConfig()?.data()?.features()?.find { it.id() == featureId } }
            .map { feature ->
                when(feature) {
                    is SponsorsFeature -> feature.sponsors()?.firstOrNull { it.id() == organizationId }
                    is ExhibitorsFeature -> feature.exhibitors()?.firstOrNull { it.id() == organizationId }
                    else -> throw IllegalArgumentException("Unknown feature type")
                }?.files
            }
            .filterNotNull()
            .map { files ->
                files.map { file ->
                    DocumentListItem.DocumentItem(file, getType(file))
                }
            }
            .launchWithView { view, files ->
                view.onFilesUpdated(files)
            }
    }

    override fun onViewAttached() {
        loadDocuments()
        // The view is read on each emission, so a loading change that arrives while no view is set
        // is dropped.
        reloading = appConfigsProvider.viewState()
            .map { it.loading() }
            .subscribe { isReloading ->
                view?.onReloading(isReloading)
            }
    }

    override fun detachView() {
        // Cancels before the base detach so no loading callback follows it.
        reloading?.unsubscribe()
        super.detachView()
    }

    /**
     * Reports the file id to analytics first, then hands the file to the downloader.
     */
    override fun download(file: FileItem) {
        keenHelper.reportFileView(file.id)
        fileDownloader.downloadFile(file)
    }

    override fun reload() {
        // Results come back through the config flow and the loading subscription, not from this
        // call.
        appConfigsProvider.reload()
    }

    override fun setFeatureInfo(featureId: String, organizationId: String) {
        this.featureId = featureId
        this.organizationId = organizationId
    }
}
