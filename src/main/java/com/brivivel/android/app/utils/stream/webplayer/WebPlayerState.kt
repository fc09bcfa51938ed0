package com.brivivel.android.app.utils.stream.webplayer

import com.brivivel.android.app.model.features.items.WebStream

/** The stream on the web player, and how it plays. */
data class WebPlayerState(val stream: WebStream? = null, val streamState: WebStreamState = WebStreamState())

sealed class WebStreamEvent {
    object None : WebStreamEvent()

    object StreamFinished : WebStreamEvent()
}
