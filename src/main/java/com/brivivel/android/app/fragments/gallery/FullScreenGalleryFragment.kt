/*
 * Shows a list of gallery items full-screen in a horizontal RecyclerView that snaps page by page,
 * with an index title, a close button and a mute toggle above it. The parameters passed to the
 * fragment fill the adapter in onCreate. Observers tied to the view lifecycle then let the overlay
 * and playback handlers drive toolbar visibility, touch interception and the mute icon. Every
 * scroll shows the overlay, refreshes the toolbar and reports the fully visible item through
 * keenHelper. Video items report through their view holder, which calls back into
 * onSendVideoKeenReport.
 */
package com.brivivel.android.app.fragments.gallery

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.navigation.params.fragmentParams
import com.brivivel.android.app.R
import com.brivivel.android.app.analytics.keen.KeenHelper
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.media.CoverVideoViewable
import com.brivivel.android.app.model.media.MediaImageViewable
import com.brivivel.android.app.model.media.MediaVideoViewable
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.BrowserUtils
import com.brivivel.android.app.utils.binding.bindView
import androidx.recyclerview.widget.PagerSnapHelper
import javax.inject.Inject

class FullScreenGalleryFragment : BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment {

    override fun getLayoutResource(): Int = R.layout.fragment_gallery_fullscreen

    @Inject lateinit var keenHelper: KeenHelper

    override fun hideSystemToolbar(): Boolean = true

    private val pager by bindView<RecyclerView>(R.id.pager)
    private val closeButton by bindView<ImageView>(R.id.close_button)
    private val muteButton by bindView<ImageView>(R.id.mute_button)
    private val toolbarTitle by bindView<TextView>(R.id.toolbar_title)

    private lateinit var adapter: FullScreenGalleryAdapter
    private val overlayHandler = OverlayHandler()
    private val playbackConfigurationHandler = PlaybackConfigurationHandler()
    /**
     * Both are set from the params in onCreate and read only by the two report methods, so neither
     * may be touched before onCreate runs.
     */
    private lateinit var keenSourceId: String
    private lateinit var keenSourceType: String
    
    @SuppressLint("SetTextI18n")
    fun updateToolbar(overlayVisible: Boolean) {
        val layoutManager = pager.layoutManager as LinearLayoutManager
        val firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

        if (firstItemPosition == RecyclerView.NO_POSITION) {
            return
        }
        closeButton.isVisible = overlayVisible
        val params = params<FullScreenGalleryParams>()
        toolbarTitle.isVisible = overlayVisible && (params.items.size > 1 || params.showViewableIndexForOneItem)
        toolbarTitle.text = "${firstItemPosition + 1}/${params.items.size}"

        // The position indexes params.items, so the mute button appears only while a video page is
        // fully shown.
        muteButton.isVisible = overlayVisible && params.items[firstItemPosition] is GalleryViewableVideo
    }

    override fun getParams(): ContentParams = fragmentParams(this)

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is built once per fragment instance rather than per view, and onViewCreated
        // attaches it to each new pager.
        adapter = FullScreenGalleryAdapter(overlayHandler, playbackConfigurationHandler, ::onSendVideoKeenReport)
        adapter.openVideoInNativeAppCallback = {
            BrowserUtils.openBrowser(requireActivity(), -1, it)
        }
        params<FullScreenGalleryParams>().let {
            keenSourceId = it.sourceId
            keenSourceType = it.sourceType
            // The adapter is filled here, before onViewCreated attaches it to the pager.
            adapter.swap(it.items, autoUpdate = true)
        }
        overlayHandler.showMediaTitle = (getParams() as FullScreenGalleryParams).showMediaTitle
        playbackConfigurationHandler.autoplay = (getParams() as FullScreenGalleryParams).autoplay
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter.destroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pager.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        pager.adapter = adapter
        // The snap helper settles every fling on one full-width page, so once scrolling stops the
        // completely visible position is the current page.
        PagerSnapHelper().attachToRecyclerView(pager)

        closeButton.setOnClickListener {
            closeFragment()
        }

        muteButton.setOnClickListener {
            playbackConfigurationHandler.muted = !playbackConfigurationHandler.muted
        }

        val params = params<FullScreenGalleryParams>()

        pager.scrollToPosition(params.startIndex)
        // The toolbar update is deferred with post because scrollToPosition has not been laid out
        // yet. Querying the position immediately could return NO_POSITION, and the toolbar would
        // then stay unset.
        pager.post { updateToolbar(overlayHandler.overlayVisible) }

        overlayHandler.allowPageScrollLiveData.observe(viewLifecycleOwner, Observer {
            // The value is negated, so when page scrolling is not allowed the pager asks its
            // ancestors not to intercept touch events.
            pager.requestDisallowInterceptTouchEvent(!it)
        })

        overlayHandler.overlayVisibleLiveData.observe(viewLifecycleOwner, Observer {
            updateToolbar(it)
        })

        playbackConfigurationHandler.mutedLiveData.observe(viewLifecycleOwner, Observer {
            muteButton.setImageResource(
                    when (it) {
                        true -> R.drawable.ic_sound_off_new
                        false -> R.drawable.ic_sound_on_new
                    }
            )
        })

        // onScrolled can fire many times during one swipe. Each call that finds a fully visible
        // item sends another report, because nothing here skips repeats for the same position.
        pager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                overlayHandler.show()
                updateToolbar(true)
                handleItemSelected()
            }
        })

    }
    
    private fun handleItemSelected() {
        val layoutManager = pager.layoutManager as LinearLayoutManager
        val firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

        if (firstItemPosition == RecyclerView.NO_POSITION) {
            return
        }

        // Images are reported directly. Videos hand off to their view holder, which ends in
        // onSendVideoKeenReport. Any other item type throws.
        when (val viewable = adapter.items[firstItemPosition]) {
            is MediaImageViewable -> {
                keenHelper.reportObjectDetails(
                        viewable.image.type,
                        viewable.image.id,
                        keenSourceId,
                        keenSourceType
                )
            }
            is GalleryViewableVideo -> {
                // The holder is null when that position is not bound, and the as? cast then skips
                // the report.
                val holder = pager.findViewHolderForAdapterPosition(firstItemPosition)
                (holder as? FullScreenGalleryAdapter.GalleryVideoViewHolder)?.let {
                    it.onNeedSendKeenReport()
                }
            }
            else ->
                throw UnsupportedOperationException("Unknown full visible viewable of class ${adapter.items[firstItemPosition].javaClass.name}")
        }
    }

    private fun onSendVideoKeenReport(viewable: GalleryViewableVideo) {
        // This when has no else branch, so a GalleryViewableVideo that is neither subtype is not
        // reported. Both branches send the video type and videoId together with the stored source
        // fields.
        when (viewable) {
            is MediaVideoViewable -> {
                keenHelper.reportObjectDetails(
                        viewable.video.type,
                        viewable.videoId,
                        keenSourceId,
                        keenSourceType
                )
            }
            is CoverVideoViewable -> {
                keenHelper.reportObjectDetails(
                        viewable.video.type,
                        viewable.videoId,
                        keenSourceId,
                        keenSourceType
                )
            }
        }
    }
}
