/*
 * Registers a receiver for the stream-end broadcast and hands it the onEnd callback. startWatching
 * calls stopWatching first, so each call replaces the earlier registration.
 */
package com.brivivel.android.app.utils.stream.webplayer

import android.content.Context
import android.content.IntentFilter
import com.brivivel.android.app.R
import java.util.concurrent.atomic.AtomicBoolean

class WebStreamDurationManager (private val context: Context) {

	private val endReceiver = WebStreamEndReceiver()
	private val endIntentFilter = IntentFilter(context.getString(R.string.stream_end_action))
	private val watching = AtomicBoolean()

	fun startWatching(onEnd: () -> Unit) {
		stopWatching()
		if (watching.compareAndSet(false, true)) {
			endReceiver.onEnd = onEnd
			context.registerReceiver(endReceiver, endIntentFilter)
		}
	}

	fun stopWatching() {
		if (watching.get()) {
			context.unregisterReceiver(endReceiver)
			// Clearing onEnd drops the caller's callback.
			endReceiver.onEnd = null
			watching.set(false)
		}
	}
}
