/*
 * Shows a feature's documents in a full-screen list and turns taps into permission-gated
 * downloads. onViewCreated sets up the toolbar, the list and the permission helper's callbacks,
 * then passes the feature and organization ids from the fragment arguments to the presenter. The
 * presenter is attached in onStart and detached in onStop, and reports back through onFilesUpdated
 * and onReloading. A tapped document goes to the permission helper, which either calls the
 * presenter's download or opens an explanation screen through the content switcher.
 */
package com.brivivel.android.app.fragments.guide

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.swap
import com.brivivel.android.app.adapters.documents.DocumentListItem
import com.brivivel.android.app.adapters.documents.DocumentsAdapter
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.mvp.sponsors.AllDocumentsPresenter
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.fragmentParams
import com.brivivel.android.app.ui.navigation.params.AllDocumentsParams
import com.brivivel.android.app.ui.navigation.params.PermissionsParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.permissions.DownloadPermissionHelper
import com.brivivel.android.app.widget.decorators.DividerItemDecoration
import com.yheriatovych.reductor.Cursor

import javax.inject.Inject

class AllDocumentsFragment: BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment,
        AllDocumentsPresenter.View {

    /**
     * Set by injectMembers; onViewCreated and onStart use it, and reading it before injection
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: AllDocumentsPresenter

    /**
     * Only its current state is read, once, in setupToolbar, so later color changes are not
     * applied to the toolbar.
     */
    @Inject
    lateinit var colorsCursor: Cursor<AppearanceSettings.Colors>

    private val toolbar by bindView<Toolbar>(R.id.toolbar)

    private val recyclerView by bindView<RecyclerView>(R.id.recycler_view)

    private val swipeRefreshLayout by bindView<SwipeRefreshLayout>(R.id.swipe_layout)

    private val documentsAdapter = DocumentsAdapter()

    /**
     * Its granted callback is bound to presenter::download, so the FileItem passed to
     * requestPermission is what gets downloaded.
     */
    private val fileDownloadPermissionHelper = DownloadPermissionHelper<FileItem>()

    override fun getLayoutResource(): Int {
        return R.layout.fragment_all_documents
    }

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }

    override fun getParams(): ContentParams {
        return fragmentParams()
    }

    override fun hideSystemToolbar(): Boolean {
        return true
    }

    override fun startInModalMode(): Boolean {
        return true
    }

    // region life-cycle

    override fun onStart() {
        super.onStart()
        // Attached after super.onStart and detached before super.onStop, so presenter callbacks
        // reach the view only while it is started.
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRecyclerView()
        // Both callbacks are set before the list can receive taps, so the helper never fires
        // without a handler.
        fileDownloadPermissionHelper.onExplainPermission = { openPermissionPrompt(it) }
        fileDownloadPermissionHelper.onPermissionGranted = presenter::download
        // A missing bundle or missing params throws IllegalStateException; params of another
        // ContentParams type throw ClassCastException at the cast instead.
        val args = arguments ?: throw IllegalStateException("Fragment arguments is empty")
        val params = args.getParcelable<ContentParams>("content_params") as AllDocumentsParams?
                ?: throw IllegalStateException("Parameters not found")
        // On first display onViewCreated runs before onStart, so the presenter has its ids before
        // attachView.
        presenter.setFeatureInfo(params.featureId, params.organizationId)
    }

    // endregion

    // region view

    private fun setupToolbar() {
        val colors = colorsCursor.state
        toolbar.setTitle(R.string.documents)
        toolbar.apply {
            setBackgroundColor(colors.background())
            setTitleTextColor(colors.text())
            // The back arrow is tinted with the foreground color and closes this fragment instead
            // of popping any system toolbar.
            navigationIcon = Utils.tintedDrawable(context, R.drawable.ic_arrow_back,
                    colors.foreground())
            setNavigationOnClickListener { closeFragment() }
        }
    }

    private fun setupRecyclerView() {
        // A pull starts the spinner and asks the presenter to reload; onReloading(false) stops the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener { presenter.reload() }
        recyclerView.apply {
            adapter = documentsAdapter.apply {
                // Taps on a document row are routed to onDocumentClick.
                documentListener = this@AllDocumentsFragment::onDocumentClick
            }
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(requireContext().getDrawable(R.drawable.default_divider)))
        }
    }

    // endregion

    override fun onFilesUpdated(files: List<DocumentListItem.DocumentItem>) {
        // The whole new list replaces the adapter contents on each update.
        documentsAdapter.swap(files)
    }

    override fun onReloading(reloading: Boolean) {
        // True is ignored because only the user's pull shows the spinner, so a presenter-started
        // reload shows none.
        if (!reloading) swipeRefreshLayout.isRefreshing = false
    }

    private fun openPermissionPrompt(params: PermissionsParams) {
        val contentSwitcher = contentSwitcher()
        // runCatching discards any exception from switchContent, so a failed prompt leaves the
        // download silently not started.
        contentSwitcher.runCatching {
            switchContent(SwitcherParams.Producer.create(ContentTypes.EXPLAIN_PERMISSIONS, params, requestCode = 8000))
        }
    }

    private fun onDocumentClick(document: DocumentListItem.DocumentItem) {
        // The helper picks between the explain and granted callbacks set in onViewCreated for this
        // document's file.
        fileDownloadPermissionHelper.requestPermission(requireContext(), document.file)
    }
}
