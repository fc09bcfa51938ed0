/*
 * Handles a tap on a session row's bookmark: it vibrates briefly, then lets the delegate's
 * reminder controller toggle the bookmark, with a BookmarkResultConsumer that refreshes the row
 * once the outcome is known.
 */
package com.brivivel.android.app.adapters.delegates

import android.content.Context
import android.os.Vibrator
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.utils.actions.Action0

// Gives a short vibration and toggles the bookmark of the session.
internal class BookmarkClickAction(
        val delegate: SessionDelegate,
        val session: Session?,
        val holder: SessionDelegate.SessionViewHolder
) : Action0 {

    override fun call() {
        val vibrator = delegate.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(20)

        // If the delegate has no reminder controller, the tap only vibrates and nothing is
        // toggled.
        delegate.reminderController?.onBookmarkClicked(
                session,
                delegate.context,
                BookmarkResultConsumer(this),
                delegate.withoutConfirmation
        )
    }
}
