/*
 * Keeps the current web player state in a conflated broadcast channel and updates it from player
 * callbacks. Each callback launches a coroutine that reads the channel's latest value, changes one
 * field of its streamState and sends the copy, but only while that value still belongs to the
 * given video id. onVideoUpdated switches to a new stream by blocking updates, cancelling pending
 * ones and sending a fresh state. The allowStreamUpdates flag and the channel's latest value are
 * the shared state.
 */
package com.brivivel.android.app.utils.stream.webplayer

import com.brivivel.android.app.model.features.items.WebStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ConflatedBroadcastChannel

class WebPlayerStateManager(private val stateChannel: ConflatedBroadcastChannel<WebPlayerState>) :
        CoroutineScope {
  private val job = Job()
  /**
   * Coroutines run on the main dispatcher as children of job, so cancelChildren can drop pending
   * updates.
   */
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main + job

  /**
   * False only while a stream switch is pending; updateVideoStream checks it both before launching
   * and again before sending.
   */
  @Volatile private var allowStreamUpdates = AtomicBoolean(true)

  fun onMuteUpdated(videoId: String, muted: Boolean) {
    updateVideoStream(videoId) { it.copy(streamState = it.streamState.copy(muted = muted)) }
  }

  fun onSpeedUpdated(videoId: String, speed: Float) {
    updateVideoStream(videoId) { it.copy(streamState = it.streamState.copy(speed = speed)) }
  }

  fun onPositionUpdated(videoId: String, position: Float) {
    updateVideoStream(videoId) {
      it.copy(streamState = it.streamState.copy(position = position))
    }
  }

  fun onVolumeUpdated(videoId: String, volume: Float) {
    updateVideoStream(videoId) { it.copy(streamState = it.streamState.copy(volume = volume)) }
  }

  fun onPlaying(videoId: String, playing: Boolean) {
    updateVideoStream(videoId) { it.copy(streamState = it.streamState.copy(playing = playing)) }
  }

  fun cancelRunningUpdates() {
    // Cancels the updates already launched; the scope stays usable for the next video.
    job.cancelChildren()
  }

  fun onVideoUpdated(stream: WebStream) {
    // Only playing is set here; the other fields keep their defaults.
    val newState = WebStreamState(playing = true)
    // if user navigated form another video, cancel all further UI updates
    if (stateChannel.value.stream?.id != stream.id) {
      allowStreamUpdates.set(false)
      job.cancelChildren()
      launch {
        if (!stateChannel.isClosedForSend) {
          stateChannel.send(WebPlayerState(stream, newState))
        }
        // Re-enabled only after the new stream is in the channel, so later updates see its id.
        allowStreamUpdates.set(true)
      }
    }
  }

  private inline fun updateVideoStream(videoId: String, crossinline block: (WebPlayerState) -> WebPlayerState) {
    // allow updates only if UI has not been cancelled
    if (allowStreamUpdates.get()) {
      launch {
        // The value is read when the coroutine runs, not at call time, so an update for a replaced
        // video is dropped at the id check.
        val state = stateChannel.value
        // when user navigated to another video, don't allow video state modifications
        if (state.stream?.id == videoId) {
          val newState = block(state)
          // Rechecked because a switch may have started after this coroutine passed the first
          // check.
          if (!stateChannel.isClosedForSend && allowStreamUpdates.get()) {
            stateChannel.send(newState)
          }
        }
      }
    }
  }
}
