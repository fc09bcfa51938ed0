/*
 * Receives updates from a web-embedded video player: position, volume, speed, mute and play state,
 * setup, and failures to load or find the player.
 */
package com.brivivel.android.app.utils.stream.webplayer

interface WebPlayerCallback {

    fun onPositionUpdated(position: Float)

    fun onVolumeUpdated(volume: Float)

    fun onSpeedUpdated(speed: Float)

    fun onMuteUpdated(muted: Boolean)

    fun onPlaying(playing: Boolean)

    fun onInitialized(playerType: String, videoId: String)

    fun onVideoUnavailable()

    fun onVideoAccessRestricted()

    fun onPlayerNotFound()
}
