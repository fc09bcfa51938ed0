/*
 * Shows a three-column grid of media for the feature and organization named in the fragment's
 * parcelable arguments, and opens a fullscreen gallery when an item is tapped. onViewCreated
 * builds the toolbar and grid, then hands the ids to the presenter. The presenter is attached only
 * between onStart and onStop, and it delivers lists through onMediaUpdated into the adapter. A tap
 * turns the presenter's full media list into viewable items and launches the gallery activity at
 * the tapped index.
 */
package com.brivivel.android.app.fragments.guide

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.navigation.extensions.fragmentParams
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.FullscreenOrientationControlActivity
import com.brivivel.android.app.adapters.base.swap
import com.brivivel.android.app.adapters.media.MediaAdapter
import com.brivivel.android.app.adapters.media.MediaAdapterListItem
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.fragments.gallery.FullScreenGalleryFragment
import com.brivivel.android.app.fragments.gallery.FullScreenGalleryParams
import com.brivivel.android.app.model.media.MediaImage
import com.brivivel.android.app.model.media.MediaImageViewable
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.model.media.MediaVideo
import com.brivivel.android.app.model.media.MediaVideoViewable
import com.brivivel.android.app.mvp.sponsors.AllMediaPresenter
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentSwitcherCompat
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.params.AllMediaParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.widget.decorators.BetweenGridItemsDecoration
import com.yheriatovych.reductor.Cursor
import javax.inject.Inject
import timber.log.Timber

class AllMediaFragment : BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment, AllMediaPresenter.View {

    /**
     * Read only once, in setupToolbar, so a later change of colors does not recolor this toolbar.
     */
    @Inject lateinit var colorsCursor: Cursor<AppearanceSettings.Colors>
    @Inject lateinit var presenter: AllMediaPresenter

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val recyclerView: RecyclerView by bindView(R.id.recycler_view)

    /**
     * Held by the fragment instance rather than the view, so the same adapter is set again on a
     * recreated RecyclerView.
     */
    private val mediaAdapter = MediaAdapter(true)

    override fun getLayoutResource() = R.layout.fragment_all_media

    override fun hideSystemToolbar() = true

    override fun getParams(): ContentParams = fragmentParams(this)

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }

    /**
     * Ignores the reloading signal; unlike the products screen, nothing here reacts to it.
     */
    override fun onReloading(reloading: Boolean) {
        // no-op
    }

    /**
     * swap replaces the adapter's items with the presenter's latest list.
     */
    override fun onMediaUpdated(media: List<MediaAdapterListItem>) {
        mediaAdapter.swap(media)
    }

    override fun onStart() {
        super.onStart()
        // Attached after super.onStart and detached before super.onStop, so the view is only
        // driven while the fragment is started.
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    /**
     * Runs before onStart, so the presenter already has its ids by the time attachView is called.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRecyclerView()
        // Missing arguments or params throw IllegalStateException, and params of another
        // ContentParams type fail the cast with ClassCastException.
        val fragmentArguments = arguments ?: throw IllegalStateException("Fragment arguments is empty")
        val params = (fragmentArguments.getParcelable<ContentParams>("content_params")
            ?: throw IllegalStateException("Parameters not found")) as AllMediaParams
        presenter.setFeatureInfo(
            params.featureId,
            params.organizationId
        )
    }

    private fun onMediaClick(media: MediaItem) {
        Timber.d("Media Item ${media.id} was clicked")

        // indexOf matches by equals against the presenter's list, so tapping the third item gives
        // 2, and an item absent from that list gives -1.
        val position = presenter.media.indexOf(media)

        // The when has no else branch, so the compiler guarantees these two branches cover every
        // MediaItem.
        val mediaList = presenter.media.map {
            when (it) {
                is MediaImage -> MediaImageViewable(it)
                is MediaVideo -> MediaVideoViewable(it)
            }
        }

        // Re-reads the arguments with the same checks as onViewCreated; only organizationId is
        // used, as the gallery's source id.
        val fragmentArguments = arguments ?: throw IllegalStateException("Fragment arguments is empty")
        val params = (fragmentArguments.getParcelable<ContentParams>("content_params")
            ?: throw IllegalStateException("Parameters not found")) as AllMediaParams

        // The gallery fragment is hosted in a separate activity, which receives the whole list and
        // the start position through FullScreenGalleryParams.
        val intent = FullscreenOrientationControlActivity.intent(
            baseActivity,
            ContentSwitcherCompat.asFragment(
                FullScreenGalleryParams(
                    mediaList,
                    position,
                    sourceId = params.organizationId,
                    sourceType = "object"
                ),
                FullScreenGalleryFragment::class.java
            )
        )

        startActivity(intent)
    }

    private fun setupRecyclerView() {
        // Clicks reach onMediaClick, which reads the presenter's list rather than the adapter's
        // items.
        mediaAdapter.mediaListener = { onMediaClick(it) }

        recyclerView.adapter = mediaAdapter

        val columnsCount = 3
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, columnsCount)

        // Grid spacing comes from margin_extra_tiny, converted to whole pixels.
        val betweenItemsMargin = recyclerView.resources.getDimensionPixelSize(R.dimen.margin_extra_tiny)
        recyclerView.addItemDecoration(BetweenGridItemsDecoration(betweenItemsMargin))
    }

    private fun setupToolbar() {
        val colors = colorsCursor.state

        toolbar.setTitle(R.string.media)
        toolbar.setBackgroundColor(colors.background())
        toolbar.setTitleTextColor(colors.text())
        toolbar.navigationIcon = Utils.tintedDrawable(
            toolbar.context,
            R.drawable.ic_arrow_back,
            colors.foreground()
        )
        // Tapping the back arrow closes this fragment through the listener.
        toolbar.setNavigationOnClickListener(
            MediaToolbarCloseListener(
                colors,
                this
            )
        )
    }
}
