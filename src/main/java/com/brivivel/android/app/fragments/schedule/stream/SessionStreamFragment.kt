/*
 * Plays a session's web stream in a WebView and drives custom controls laid over it. The presenter
 * is created in onCreate from the stream parameter and hands the player page and commands back
 * through onLoadPlayer and onPlayerCommand. Meanwhile a coroutine listens to WebPlayerHelper's
 * shared state channel and moves the controls manager into the matching state. Back presses and
 * the close button go through DetachPermissionHelper before the fragment closes, and onDestroyView
 * undoes the attachments made while the view was set up.
 */
package com.brivivel.android.app.fragments.schedule.stream

import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.features.items.WebStream
import com.brivivel.android.app.mvp.schedule.stream.FloatingWindowPresenter
import com.brivivel.android.app.mvp.schedule.stream.WebPlayerPresenter
import com.brivivel.android.app.mvp.schedule.stream.WebPlayerPresenterImpl
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.utils.BrowserUtils
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.stream.webplayer.WebPlayerCommand
import com.brivivel.android.app.utils.stream.webplayer.WebPlayerHelper
import com.brivivel.android.app.utils.stream.webplayer.perform
import com.brivivel.android.app.widget.PlayerRewindBar
import com.brivivel.android.app.widget.ToggleImageButton
import com.brivivel.android.app.widget.snackbar.SpeakerSnackBar
import com.brivivel.android.app.widget.snackbar.SpeakerSnackBarView
import com.google.android.material.snackbar.BaseTransientBottomBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.android.parcel.Parcelize

/**
 * The stream to play, plus an optional link that is shown in an indefinite snackbar when present.
 */
@Parcelize
class SessionStreamParams(val stream: WebStream, val speakerUrl: String? = null) : ContentParams, Parcelable

/** A session's web stream, played on the shared web player. */
class SessionStreamFragment : BaseAppFragmentKt(), ParametrizedFragment, WebPlayerPresenter.View {
    private val player by bindView<WebView>(R.id.session_stream_player)
    private val controls by bindView<View>(R.id.session_stream_controls)
    private val soundButton by bindView<ToggleImageButton>(R.id.player_button_sound)
    private val playPauseButton by bindView<ToggleImageButton>(R.id.player_button_play_pause)
    private val seekBar by bindView<PlayerRewindBar>(R.id.player_seek_bar)
    /**
     * Created in setUpControls, so it exists only once onViewCreated has run; onDestroyView relies
     * on that.
     */
    private lateinit var controlsManager: FullscreenHLSControlsManagerImpl
    /**
     * The state collection runs on a scope not tied to the view lifecycle, so onDestroyView must
     * cancel it.
     */
    private var stateJob: Job? = null
    lateinit var presenter: WebPlayerPresenterImpl
    private val detachPermissionHelper = DetachPermissionHelper()

    override fun getLayoutResource(): Int = R.layout.fragment_session_stream

    override fun getParams(): SessionStreamParams = params()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = WebPlayerPresenterImpl(requireContext(), getParams().stream)
        // Set once per fragment instance, ahead of the attach in onViewCreated, so the helper
        // already holds its leave action when it is attached.
        detachPermissionHelper.onLeave = { WebPlayerHelper.leave() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The state watcher gets the WebView before the presenter gets this view; onDestroyView
        // releases them in the reverse order.
        presenter.stateWatcher.attach(player)
        presenter.attachView(this)
        detachPermissionHelper.attach(this, FloatingWindowPresenter(requireContext()))
        setUpControls()
        getParams().speakerUrl?.let { showSpeakerLink(view, it) }
        // Leaving asks to keep the stream playing outside the screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The fragment closes only when the helper calls back; what happens before that is
                // left to DetachPermissionHelper.
                detachPermissionHelper.requestDetach { closeFragment() }
            }
        })
    }

    /** A session's speaker gets the link to join it as a speaker. */
    private fun showSpeakerLink(view: View, url: String) {
        // LENGTH_INDEFINITE keeps the bar up until it is dismissed, here by its own close button.
        val bar = SpeakerSnackBar.make(view).setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE)
        ((bar.view as ViewGroup).getChildAt(0) as SpeakerSnackBarView).apply {
            setOnLink { BrowserUtils.openBrowser(requireActivity(), -1, url) }
            setOnClose { bar.dismiss() }
        }
        bar.show()
    }

    /** The controls wait for the page's first report, then follow the player's state. */
    private fun setUpControls() {
        val stream = getParams().stream
        controlsManager = FullscreenHLSControlsManagerImpl(controls) {}
        // Until a matching state with a position arrives from the channel, the controls stay in
        // the connecting state.
        controlsManager.toState(PlayerControlsState.MeetingConnecting)
        controls.setOnClickListener { controlsManager.toggleControls() }
        // Routing the close button through the back dispatcher sends it through the same detach
        // request as the system back button.
        controls.findViewById<View>(R.id.player_button_close).setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        // checked: the sound is on / the player is paused
        soundButton.setOnClickListener { onPlayerCommand(WebPlayerCommand.Mute(soundButton.isChecked)) }
        playPauseButton.setOnClickListener { onPlayerCommand(if (playPauseButton.isChecked) WebPlayerCommand.Play else WebPlayerCommand.Pause) }
        // The bar's range is the stream duration truncated to Int; a duration of 0 gives a bar
        // with max 0, and the state below then reports seeking as disabled.
        seekBar.max = stream.duration.toInt()
        // The picked progress is sent to the page as a float position.
        seekBar.onSeek = { onPlayerCommand(WebPlayerCommand.SeekPosition(it.toFloat())) }
        // Dispatchers.Main lets the collect block touch the seek bar and controls directly.
        stateJob = CoroutineScope(Dispatchers.Main).launch {
            WebPlayerHelper.stateChannel.asFlow().collect { state ->
                val streamState = state.streamState
                // The channel is shared, so states for other streams are skipped, and a negative
                // position counts as no position yet; a state with position -1 changes nothing.
                if (state.stream?.id == stream.id && streamState.position >= 0) {
                    seekBar.progress = streamState.position.toInt()
                    // Seeking is enabled only for a positive duration, sound counts as on when not
                    // muted, and the landscape flag is read from the current configuration on each
                    // state.
                    controlsManager.toState(PlayerControlsState.InHLSMeeting(stream.duration > 0, !streamState.muted,
                            streamState.playing, resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE))
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cancelled first, so no collected state reaches the controls after they are destroyed.
        stateJob?.cancel()
        controlsManager.destroy()
        detachPermissionHelper.detach()
        presenter.detachView()
        presenter.stateWatcher.detach(player)
        super.onDestroyView()
    }

    override fun onLoadPlayer(playerHtml: String) {
        // With a null base URL the WebView loads the HTML as about:blank, and no history URL is
        // recorded.
        player.loadDataWithBaseURL(null, playerHtml, "text/html", "utf-8", null)
    }

    override fun onPlayerCommand(command: WebPlayerCommand) {
        player.perform(command)
    }
}
