package com.brivivel.android.app.utils.stream.webplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Told by the stream-end broadcast that the watched stream is over. */
class WebStreamEndReceiver : BroadcastReceiver() {
    var onEnd: (() -> Unit)? = null

    override fun onReceive(context: Context, intent: Intent) {
        onEnd?.invoke()
    }
}
