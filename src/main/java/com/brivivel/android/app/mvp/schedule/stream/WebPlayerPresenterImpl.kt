/*
 * attachView initializes the shared WebPlayerHelper and keeps the channel's stream state only when
 * it belongs to this stream. It then subscribes the stream, sets the state watcher to send that
 * state as an ApplyState command, and launches the page load. All work runs as children of one job
 * on the Main dispatcher. detachView cancels pending launches, and the presenter can attach again
 * afterwards.
 */
package com.brivivel.android.app.mvp.schedule.stream

import android.content.Context
import app.mvp.schedule.webplayer.WebPlayerCommandContinuation
import app.mvp.schedule.webplayer.WebPlayerLoadContinuation
import com.brivivel.android.app.model.features.items.WebStream
import com.brivivel.android.app.utils.stream.webplayer.WebPlayerCommand
import com.brivivel.android.app.utils.stream.webplayer.WebPlayerHelper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Plays [stream] on the shared web player: loads its page into the view, and once the page's
 * player is initialized restores the state the stream had (position, volume, speed, playing).
 */
class WebPlayerPresenterImpl(private val context: Context, private val stream: WebStream) : WebPlayerPresenter, CoroutineScope {
    var view: WebPlayerPresenter.View? = null
        private set
    /**
     * Only its children are cancelled on detach, so the job stays active for later launches.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /** Reports the page's player to [WebPlayerHelper.stateChannel]; the view attaches it to its WebView. */
    val stateWatcher = WebPlayerHelper.createStateWatcher()

    class OnLoadPlayerBlock(@JvmField val presenter: WebPlayerPresenterImpl)

    class OnWebPlayerInitializedBlock(@JvmField val presenter: WebPlayerPresenterImpl)

    override fun attachView(view: WebPlayerPresenter.View) {
        this.view = view
        WebPlayerHelper.initialize(context)
        // Read before subscribe(stream); a channel holding another stream, or no stream, gives no
        // state to restore.
        val restored = WebPlayerHelper.stateChannel.value.takeIf { it.stream?.id == stream.id }?.streamState
        WebPlayerHelper.subscribe(stream)
        // Replaced on each attach; with nothing restored it does nothing.
        stateWatcher.onInitialized = {
            restored?.let {
                // Numbers go in as doubles, for example {"playing":true,"position":12.5,...}.
                val json = JSONObject().put("playing", it.playing).put("position", it.position.toDouble())
                        .put("volume", it.volume.toDouble()).put("muted", it.muted).put("speed", it.speed.toDouble())
                launch(block = WebPlayerCommandContinuation(OnWebPlayerInitializedBlock(this), WebPlayerCommand.ApplyState(json.toString())))
            }
        }
        // A null page leaves the view without a load.
        WebPlayerHelper.getPlayerHtml(context, stream, false)?.let {
            launch(block = WebPlayerLoadContinuation(OnLoadPlayerBlock(this), it))
        }
    }

    override fun detachView() {
        job.cancelChildren()
        view = null
    }
}
