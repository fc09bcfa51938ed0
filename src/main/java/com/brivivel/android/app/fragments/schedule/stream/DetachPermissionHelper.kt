/*
 * Coordinates one pending request to detach the player. requestDetach stores the callback and asks
 * the FloatingWindowPresenter, which either reports permission or hands back an Intent so the user
 * can be asked. A request made while no presenter is attached is replayed by attach. The user
 * prompt offers starting that Intent, leaving the session, or cancelling. attach and detach bind
 * and release the fragment and presenter, and without a fragment the prompt is skipped.
 */
package com.brivivel.android.app.fragments.schedule.stream

import android.content.Intent
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.mvp.schedule.stream.FloatingWindowPresenter
import java.util.concurrent.atomic.AtomicBoolean

class DetachPermissionHelper {
    private var fragment: BaseAppFragmentKt? = null
    private var floatingWindowPresenter: FloatingWindowPresenter? = null
    private val detachRequested = AtomicBoolean()

    private var onDetachPermitted: (() -> Unit)? = null
    var onLeave: (() -> Unit)? = null

    fun attach(fragment: BaseAppFragmentKt, floatingWindowPresenter: FloatingWindowPresenter) {
        this.fragment = fragment
        this.floatingWindowPresenter = floatingWindowPresenter

        // A request made while no presenter was attached is sent now; it stays pending until the
        // user answers.
        if (detachRequested.get()) {
            floatingWindowPresenter.askDetachPermission(
                    allowedCallback = { onDetachPermitted() },
                    onAskUser = { onAskUserDetach(it) })
        }
    }

    fun detach() {
        this.fragment = null
        this.floatingWindowPresenter = null
    }

    fun requestDetach(onDetach: () -> Unit): Boolean {
        // Only the caller that flips the flag from false to true asks the presenter. Later calls
        // only replace the callback and return false.
        val newRequest = detachRequested.compareAndSet(false, true)
        onDetachPermitted = onDetach

        if (newRequest) {
            floatingWindowPresenter?.askDetachPermission(
                    allowedCallback = { onDetachPermitted() },
                    onAskUser = { onAskUserDetach(it) })
        }

        return newRequest
    }

    /**
     * Runs the stored callback at most once and then clears it, so repeated permission callbacks
     * have no effect.
     */
    private fun onDetachPermitted() {
        onDetachPermitted?.invoke()
        onDetachPermitted = null
    }

    private fun onAskUserDetach(intent: Intent) {
        fragment?.let { fragment ->
            if (detachRequested.get()) {
                // Throws if the fragment has no context at this point.
                val context = fragment.context!!
                MaterialDialog.Builder(context)
                        .title(R.string.zoom_dialog_leave_session_title)
                        .content(R.string.detach_player_dialog_message)
                        .neutralText(R.string.detach_session_screen)
                        .onNeutral { _, _ -> fragment.startActivity(intent) }
                        .positiveText(R.string.leave_session)
                        .positiveColor(ContextCompat.getColor(context, R.color.salmon))
                        .onPositive { _, _ ->
                            onLeave?.invoke()
                            // Leaving runs onLeave first, then the pending detach callback, and
                            // closes the fragment last.
                            onDetachPermitted?.invoke()
                            onDetachPermitted = null
                            fragment.closeFragment()
                        }
                        .negativeText(android.R.string.cancel)
                        .onNegative { _, _ ->
                            detachRequested.set(false)
                            // Cancelling clears the flag, so a later requestDetach asks the
                            // presenter again.
                            onDetachPermitted = null
                        }
                        .show()
            } else {
                detachRequested.set(false)
                onDetachPermitted = null
            }
        }
    }

}
