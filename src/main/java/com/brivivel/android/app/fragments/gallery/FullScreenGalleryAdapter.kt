/*
 * Shows gallery items full screen and picks an image holder or a video holder for each item by its
 * class. Image holders load a picture with Picasso into a zoomable view, offer a retry view and
 * show the caption only while the shared overlay is visible. Video holders drive a
 * WebViewVideoPlayer. onBind loads the video and restores the saved position into the slider,
 * onAppear attaches the observers and the player state listener, and onDisappear detaches them and
 * pauses. Each player state change saves playing and position through
 * playbackConfigurationHandler, then recomputes which overlay controls are visible. Every video
 * holder's player is destroyed only when destroy() runs, so the owner must call it once the
 * adapter is finished.
 */
package com.brivivel.android.app.fragments.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.utils.TimeUtils
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.images.PicassoProvider
import com.brivivel.android.app.utils.images.into
import com.brivivel.android.app.utils.stream.webplayer.WebViewVideoPlayer
import com.brivivel.android.app.widget.progress.MaterialProgressView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.material.slider.Slider
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.math.max
import kotlin.math.min
import timber.log.Timber

/**
 * Holders get overlayHandler and playbackConfigurationHandler from here, so every page shares one
 * overlay state and one store of playback state.
 */
class FullScreenGalleryAdapter(
    private val overlayHandler: OverlayHandler,
    private val playbackConfigurationHandler: PlaybackConfigurationHandler,
    private val onSendVideoReportForKeen: (GalleryViewableVideo) -> Unit
) :
    AbstractAdapterKt<GalleryViewable, BaseViewHolderKt<out GalleryViewable>>() {

    /**
     * Gets one player-destroy action for each video holder at creation rather than at bind, so a
     * recycled holder is registered only once. With RxJava, anything added after dispose() is
     * disposed at once.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * When this is null, tapping the error resolution button does nothing.
     */
    var openVideoInNativeAppCallback: ((url: String) -> Unit)? = null

    /**
     * Runs every registered player destroy action; the adapter should not create video holders
     * after this call.
     */
    fun destroy() {
        disposables.dispose()
    }

    companion object {
        private const val TYPE_IMAGE = 1
        private const val TYPE_VIDEO = 2
    }

    /**
     * Any item that is neither image nor video throws here, so items must hold only those two
     * classes.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is GalleryViewableImage -> TYPE_IMAGE
            is GalleryViewableVideo -> TYPE_VIDEO
            else -> throw UnsupportedOperationException("Unknown viewable of class ${items[position].javaClass.name}")
        }
    }

    /**
     * The casts depend on getItemViewType having matched holder type to item class. The button
     * callback is set again on every bind because a recycled holder may now show a different
     * video.
     */
    override fun onBindViewHolder(holder: BaseViewHolderKt<out GalleryViewable>, position: Int) {
        if (holder is GalleryImageViewHolder) {
            val image = items[position] as GalleryViewableImage
            holder.onBind(image)
        } else if (holder is GalleryVideoViewHolder) {
            val video = items[position] as GalleryViewableVideo
            holder.onBind(video)
            holder.openVideoCallback {
                // The URL is read from items when the button is tapped, using the position
                // captured at bind time.
                openVideoInNativeAppCallback?.invoke((items[position] as GalleryViewableVideo).videoUrl)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderKt<out GalleryViewable> {
        return when (viewType) {
            TYPE_IMAGE -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_item_fullscreen_gallery_image,
                    parent,
                    false
                )
                GalleryImageViewHolder(view, overlayHandler)
            }

            TYPE_VIDEO -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_item_fullscreen_gallery_video,
                    parent,
                    false
                )
                val holder = GalleryVideoViewHolder(
                    view,
                    overlayHandler,
                    playbackConfigurationHandler,
                    onSendVideoReportForKeen
                )
                // Tying the player's destroy to the adapter's composite means a player outlives
                // its holder's recycling and ends only when destroy() is called.
                disposables.add(
                    Disposable.fromRunnable {
                        holder.webViewVideoPlayer.destroy()
                    }
                )
                holder
            }

            else -> throw UnsupportedOperationException("Unsupported viewType ${viewType}")
        }
    }

    /**
     * Shows one image with zoom, a retry view and a caption that follows the overlay.
     */
    class GalleryImageViewHolder(
        itemView: View,
        private val overlayHandler: OverlayHandler
    ) : BaseViewHolderKt<GalleryViewableImage>(itemView) {
        private val imageView: SubsamplingScaleImageView by bindView(R.id.image_view)
        private val progressWheel: MaterialProgressView by bindView(R.id.progress)
        private val retryHolder: View by bindView(R.id.retry_holder)
        private val captionText: TextView by bindView(R.id.caption_text_view)

        /**
         * Hides the caption whenever the overlay is hidden and shows it again when the overlay
         * returns.
         */
        private val overlayObserver = object : Observer<Boolean> {

            override fun onChanged(overlayVisible: Boolean) {
                captionText.visibility = if (overlayVisible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        /**
         * Taps on the image toggle the shared overlay for all pages.
         */
        init {
            imageView.setOnClickListener {
                overlayHandler.toggle()
            }
        }

        /**
         * observeForever ignores lifecycle, so the observer stays attached until onDisappear
         * removes it; each onAppear needs a matching onDisappear.
         */
        override fun onAppear() {
            overlayHandler.overlayVisibleLiveData.observeForever(overlayObserver)
        }

        override fun onDisappear() {
            overlayHandler.overlayVisibleLiveData.removeObserver(overlayObserver)
        }

        /**
         * The caption is made visible on bind whatever the overlay state is, and it stays so until
         * the next overlay change reaches overlayObserver.
         */
        override fun onBind(data: GalleryViewableImage) {
            Timber.d("Loading ${data.url}")
            var creator = PicassoProvider.get().load(data.url)
            creator.into(imageView, progressWheel, retryHolder)

            captionText.visibility = View.VISIBLE
            captionText.text = data.caption

            // A retry starts a new request for the same URL with the same progress and retry
            // views.
            retryHolder.setOnClickListener {
                creator = PicassoProvider.get().load(data.url)
                creator.into(imageView, progressWheel, retryHolder)
            }
        }
    }

    /**
     * Plays one video in a web-based player, with a preview image, an optional native slider, play
     * button and error panel.
     */
    class GalleryVideoViewHolder(
        itemView: View,
        private val overlayHandler: OverlayHandler,
        private val playbackConfigurationHandler: PlaybackConfigurationHandler,
        private val onSendKeenReport: (GalleryViewableVideo) -> Unit
    ) : BaseViewHolderKt<GalleryViewableVideo>(itemView) {

        /**
         * Set in onBind; the state listener dereferences it with !!, so onBind must run before any
         * state reaches the listener.
         */
        var activeVideo: GalleryViewableVideo? = null
        private val previewImageView: ImageView by bindView(R.id.preview_image)
        val webViewVideoPlayer: WebViewVideoPlayer by bindView(R.id.web_view_player)
        private val playButton: ImageView by bindView(R.id.play_button)

        private val errorLayout: View by bindView(R.id.error_layout)
        private val errorResolution: Button by bindView(R.id.error_resolution)
        private val errorText: TextView by bindView(R.id.error_text)

        private val processView: MaterialProgressView by bindView(R.id.progress)
        private val touchInterceptorForeground: View by bindView(R.id.touch_interceptor_foreground)
        private val captionText: TextView by bindView(R.id.caption_text_view)

        private val sliderLayout: View by bindView(R.id.slider_layout)
        private val videoProgressText: TextView by bindView(R.id.video_progress_text)
        private val videoSeekBar: Slider by bindView(R.id.video_progress_bar)
        private val videoDurationText: TextView by bindView(R.id.video_duration_text)

        /**
         * Recomputes control visibility from the overlay flag and the player state. Example: for a
         * video without web controls, duration 120, in state Ready with the overlay visible, the
         * seek bar can show, play is visible and there is no error, so the slider and play button
         * show and the progress view hides. For a web-controls video whose preview is already
         * hidden, the play button stays hidden.
         */
        private val overlayObserver = object : Observer<Boolean> {
            override fun onChanged(overlayVisible: Boolean) {
                activeVideo?.let {
                    val isVideoIdentified =
                        usesWebControls(it) && previewImageView.visibility != View.VISIBLE
                    val hasError = webViewVideoPlayer.state is WebViewVideoPlayer.PlayerState.Error
                    val isPlayVisible =
                        webViewVideoPlayer.state is WebViewVideoPlayer.PlayerState.PlayerLoaded
                                || webViewVideoPlayer.state is WebViewVideoPlayer.PlayerState.Ready
                    val canShowSeekBar = !usesWebControls(it) && it.duration > 0 &&
                        !hasError
                    val canShowPlayButton = !hasError && isPlayVisible && !(usesWebControls(it) && isVideoIdentified)
                    touchInterceptorForeground.isEnabled = !usesWebControls(it)
                    sliderLayout.visibility =
                        if (overlayVisible && canShowSeekBar) View.VISIBLE else View.GONE
                    captionText.visibility =
                        if (overlayVisible && overlayHandler.showMediaTitle) View.VISIBLE else View.GONE
                    playButton.visibility =
                        if (overlayVisible && canShowPlayButton) View.VISIBLE else View.GONE
                    // The progress view marks loading: overlay shown, player neither loaded nor
                    // ready, and no error.
                    processView.visibility =
                        if (overlayVisible && !isPlayVisible && !hasError) View.VISIBLE else View.GONE
                }
            }
        }

        /**
         * Pushes the shared volume into this player; each change also counts as a user action for
         * the overlay.
         */
        private val playbackMuteObserver = object : Observer<Float> {
            override fun onChanged(volume: Float) {
                webViewVideoPlayer.volume(volume)
                overlayHandler.onUserAction()
            }
        }

        /**
         * Armed by onNeedSendKeenReport; cleared after one report is sent or when the page
         * disappears.
         */
        private var isNeedSendKeenReport: Boolean = false

        /**
         * Handles each player state, then always re-runs overlayObserver with the current overlay
         * flag so the controls match the new state.
         */
        private val playerStateListener: (playerState: WebViewVideoPlayer.PlayerState) -> Unit = {
            if (it is WebViewVideoPlayer.PlayerState.Error) {
                previewImageView.visibility = GONE
                webViewVideoPlayer.visibility = GONE
                errorLayout.visibility = View.VISIBLE
                errorText.text = context.getString(R.string.video_is_unavailable)
                errorResolution.text = context.getString(R.string.video_resolution_open_in_app)
                // The VideoNonEmbeddable check sits inside the Error branch, so the open-in-app
                // button shows only for that kind of error.
                errorResolution.visibility =
                    if (it is WebViewVideoPlayer.PlayerState.VideoNonEmbeddable) View.VISIBLE
                    else View.GONE
            } else if (it is WebViewVideoPlayer.PlayerState.Ready) {
                handleKeenReport(it.state.position)
                errorLayout.visibility = GONE
                if (it.state.playing) {
                    previewImageView.visibility = GONE
                    webViewVideoPlayer.visibility = View.VISIBLE
                }
                // Playing is saved on every Ready state. Position is saved only when it is not
                // negative, so a negative report never overwrites a stored position.
                playbackConfigurationHandler.savePlaybackPlaying(it.state.playing, activeVideo!!)
                if (it.state.position >= 0) {
                    playbackConfigurationHandler.savePlaybackPosition(it.state.position, activeVideo!!)
                }
                // Overlay auto-hide is on only while playing, while no slider drag is in progress
                // and when the native controls are in use.
                val allowPageScroll = it.state.playing &&
                    overlayHandler.allowPageScroll &&
                    !usesWebControls(it.video)
                overlayHandler.setAutoHideOverlay(allowPageScroll)

                playButton.setImageResource(if (it.state.playing) R.drawable.ic_player_pause else R.drawable.ic_player_play)

                // The slider rejects values outside valueFrom..valueTo. For a zero-length video
                // valueTo is 0.1, so a reported position of 3.5 is clamped to 0.1.
                val clampedValue = min(
                    max(
                        it.state.position,
                        videoSeekBar.valueFrom
                    ),
                    videoSeekBar.valueTo
                )
                videoProgressText.text = TimeUtils.durationToString(clampedValue.toLong())
                videoSeekBar.value = clampedValue
            } else if (it is WebViewVideoPlayer.PlayerState.PlayerLoaded) {
                // Once the player has loaded, it seeks to the saved position, applies the shared
                // volume and starts only when autoplay is set.
                val state = playbackConfigurationHandler.lastPlaybackState(activeVideo!!)
                Timber.d("Initializing [${activeVideo!!.videoType}:${activeVideo!!.videoId}] at position ${state.position}")
                webViewVideoPlayer.switchTo(state.position)
                webViewVideoPlayer.volume(playbackConfigurationHandler.volume)
                if (playbackConfigurationHandler.autoplay) {
                    webViewVideoPlayer.play()
                }
            }
            overlayObserver.onChanged(overlayHandler.overlayVisible)
        }

        /**
         * -1 means no start position has been recorded since the report was armed.
         */
        private var startWatchVideoPositionForKeenReport = NO_START_VIDEO_POSITION_FOR_KEEN

        /**
         * Example: once armed, the first Ready at 12.0 records 12.0 as the start; a Ready at 17.0
         * gives 5.0, which reaches the threshold, so one report is sent and the flag is cleared.
         */
        private fun handleKeenReport(position: Float) {
            if (isNeedSendKeenReport) {
                if (startWatchVideoPositionForKeenReport == NO_START_VIDEO_POSITION_FOR_KEEN) {
                    startWatchVideoPositionForKeenReport = position
                }
                if (position - startWatchVideoPositionForKeenReport >= VIDEO_VIEWING_DURATION_IN_SECONDS_FOR_KEEN_REPORT) {
                    isNeedSendKeenReport = false
                    activeVideo?.let { onSendKeenReport.invoke(it) }
                }
            }
        }

        /**
         * Re-arms the report and clears the start, so timing begins again at the next Ready
         * position.
         */
        fun onNeedSendKeenReport() {
            startWatchVideoPositionForKeenReport = NO_START_VIDEO_POSITION_FOR_KEEN
            isNeedSendKeenReport = true
        }

        /**
         * Player and controls are set up once per holder; later binds reuse these listeners.
         */
        init {
            webViewVideoPlayer.fullscreen = true
            playButton.setOnClickListener {
                webViewVideoPlayer.playPause()
            }
            touchInterceptorForeground.setOnClickListener {
                overlayHandler.toggle()
            }
            touchInterceptorForeground.setOnLongClickListener {
                // consume long clicks
                true
            }
            // Only user drags seek. The listener ignores the value set in the Ready branch, so
            // there is no feedback loop. A drag also moves the report start, so a forward seek
            // does not count as watched time.
            videoSeekBar.addOnChangeListener { _, value, fromUser ->
                if (fromUser) {
                    startWatchVideoPositionForKeenReport = value
                    webViewVideoPlayer.switchTo(value)
                    overlayHandler.onUserAction()
                }
            }
            // Blocking page scroll during a drag also turns off auto-hide at the next Ready,
            // because allowPageScroll is checked there.
            videoSeekBar.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {
                    overlayHandler.allowPageScroll = false
                }

                override fun onStopTrackingTouch(slider: Slider) {
                    overlayHandler.allowPageScroll = true
                }
            })
        }

        /**
         * A PlayerLoaded state may have passed while no listener was attached, so volume and
         * autoplay are applied again here. The listener is then invoked once with the current
         * state to bring the views in line.
         */
        override fun onAppear() {
            overlayHandler.overlayVisibleLiveData.observeForever(overlayObserver)
            playbackConfigurationHandler.volumeLiveData.observeForever(playbackMuteObserver)
            if (webViewVideoPlayer.state is WebViewVideoPlayer.PlayerState.PlayerLoaded) {
                webViewVideoPlayer.volume(playbackConfigurationHandler.volume)
                if (playbackConfigurationHandler.autoplay) {
                    webViewVideoPlayer.play()
                }
            }
            webViewVideoPlayer.setOnPlayerStateChanged(playerStateListener)
            playerStateListener.invoke(webViewVideoPlayer.state)
        }

        /**
         * Detaching the listener stops state changes from touching this holder's views after it
         * leaves the screen; pause stops playback off screen.
         */
        override fun onDisappear() {
            isNeedSendKeenReport = false
            overlayHandler.overlayVisibleLiveData.removeObserver(overlayObserver)
            playbackConfigurationHandler.volumeLiveData.removeObserver(playbackMuteObserver)
            webViewVideoPlayer.setOnPlayerStateChanged(null)
            webViewVideoPlayer.pause()
        }

        /**
         * Replaces any earlier click listener, so only the latest callback is active.
         */
        fun openVideoCallback(func: () -> Unit) {
            errorResolution.setOnClickListener {
                func.invoke()
            }
        }

        /**
         * Both overloads must list the same video types, because the player data and the gallery
         * item are checked separately.
         */
        private fun usesWebControls(video: WebViewVideoPlayer.VideoData) =
            video.videoType == "vimeo" || video.videoType == "wistia"

        private fun usesWebControls(video: GalleryViewableVideo) =
            video.videoType == "vimeo" || video.videoType == "wistia"

        /**
         * Resets to the preview state: player hidden, error hidden, preview and play shown, until
         * player states take over.
         */
        override fun onBind(data: GalleryViewableVideo) {
            activeVideo = data
            webViewVideoPlayer.visibility = GONE
            errorLayout.visibility = GONE
            previewImageView.visibility = View.VISIBLE
            playButton.visibility = View.VISIBLE
            captionText.text = data.caption

            touchInterceptorForeground.visibility = if (!usesWebControls(data)) View.VISIBLE else GONE

            // keeps valueTo positive even for a zero duration
            videoSeekBar.valueTo = max(data.duration.toFloat(), 0.1f)
            videoDurationText.text = TimeUtils.durationToString(data.duration.toLong())

            // The slider and progress text show the saved position before the player loads, using
            // the same clamping as the Ready branch.
            val savedState = playbackConfigurationHandler.lastPlaybackState(data)
            videoProgressText.text = TimeUtils.durationToString(savedState.position.toLong())
            videoSeekBar.value = min(
                max(
                    savedState.position,
                    videoSeekBar.valueFrom
                ),
                videoSeekBar.valueTo
            )
            // A blank preview URL is passed to Picasso as null rather than as an empty path.
            PicassoProvider.get().load(if (data.previewUrl.isBlank()) null else data.previewUrl)
                .fit()
                .centerInside()
                .into(previewImageView)

            // Whether the player uses its own controls is set before loading, from the same
            // video-type rule as the rest of the holder.
            webViewVideoPlayer.setControls(usesWebControls(data))
            webViewVideoPlayer.load(
                WebViewVideoPlayer.VideoData(
                    data.videoId,
                    data.videoType,
                    data.videoUrl
                )
            )

            // The caption's bottom margin is large for web-controls videos and small otherwise; it
            // is set again on each bind for recycled holders.
            val margin = if (usesWebControls(data)) {
                R.dimen.margin_large
            } else {
                R.dimen.margin_small
            }

            val params = (captionText.layoutParams as ConstraintLayout.LayoutParams)
            params.bottomMargin = context.resources.getDimensionPixelSize(margin)
            captionText.layoutParams = params
        }

        companion object {
            /**
             * Negative, so it can never equal a position that has been recorded.
             */
            private const val NO_START_VIDEO_POSITION_FOR_KEEN = -1f

            // seconds of playback after which the Keen report is sent
            private const val VIDEO_VIEWING_DURATION_IN_SECONDS_FOR_KEEN_REPORT = 5f
        }
    }
}
