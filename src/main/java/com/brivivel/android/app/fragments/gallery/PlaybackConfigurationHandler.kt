/*
 * Keeps autoplay and volume as observable values and derives muted from the volume being exactly
 * zero. It also remembers a playing flag and a position for each video, keyed by video URL. Both
 * save methods read the last state and store a copy with one field changed. When nothing is stored
 * for a video, the last state defaults to the current autoplay and position 0.
 */
package com.brivivel.android.app.fragments.gallery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import timber.log.Timber

class PlaybackConfigurationHandler(
    autoplay: Boolean = false,
    volume: Float = 1f,
    speed: Float = 1f
) {
    private val _autoplayLiveData = MutableLiveData(autoplay)
    val autoplayLiveData = _autoplayLiveData as LiveData<Boolean>

    private val _volumeLiveData = MutableLiveData(volume)
    /**
     * Values are expected to be 0f - 1f
     */
    val volumeLiveData = _volumeLiveData as LiveData<Float>

    /**
     * Muted only at exactly 0f; for example, a volume of 0.3 counts as not muted.
     */
    val mutedLiveData = Transformations.map(volumeLiveData) { it == 0f }

    var autoplay: Boolean
        get() = autoplayLiveData.value!!
        set(value) {
            _autoplayLiveData.value = value
        }

    var muted: Boolean
        get() = volumeLiveData.value == 0f
        set(value) {
            // Unmuting always restores 1f, not the earlier level; for example, 0.4 becomes 0f and
            // then 1f.
            _volumeLiveData.value = if (value) 0f else 1f
        }

    val volume: Float
        get() = volumeLiveData.value!!


    /**
     * Videos sharing a URL share one entry, and nothing in this class removes entries.
     */
    private val mediaPositionTrack = mutableMapOf<String, VideoPlaybackState>()

    fun lastPlaybackState(forVideo: GalleryViewableVideo): VideoPlaybackState {
        // The default reads autoplay at call time, so an untracked video follows later autoplay
        // changes.
        return mediaPositionTrack[forVideo.videoUrl]
            ?: VideoPlaybackState(autoplay, 0f)
    }

    fun savePlaybackPlaying(playing: Boolean, forVideo: GalleryViewableVideo) {
        val state = lastPlaybackState(forVideo)
        // For an untracked video, saving playing equal to autoplay stores nothing, because it
        // matches the default.
        if (state.playing == playing) {
            return
        }
        Timber.i("Tracking playing for [${forVideo.videoType}:${forVideo.videoId}] to $playing")
        mediaPositionTrack[forVideo.videoUrl] = state.copy(playing = playing)
    }

    fun savePlaybackPosition(position: Float, forVideo: GalleryViewableVideo) {
        val state = lastPlaybackState(forVideo)
        if (state.position == position) {
            return
        }
        Timber.i("Tracking position for [${forVideo.videoType}:${forVideo.videoId}] to $position")
        mediaPositionTrack[forVideo.videoUrl] = state.copy(position = position)
    }


}
