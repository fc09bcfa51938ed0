/*
 * Holds whether a video plays and its position, defaulting to stopped at zero.
 */
package com.brivivel.android.app.fragments.gallery

data class VideoPlaybackState(
    val playing: Boolean = false,
    val position: Float = 0f
)
