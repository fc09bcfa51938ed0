/*
 * Builds a confirmation dialog that lists the sessions a newly picked session would replace. Each
 * replaced session is shown as its weekday and time in the given zone, followed by its title. The
 * callback runs only when the user taps the replace button; cancelling does nothing.
 */
package com.brivivel.android.app.fragments.schedule

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.afollestad.materialdialogs.MaterialDialog
import com.brivivel.android.app.R
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.startTimeRelativeTo
import com.brivivel.android.app.mvp.schedule.RegistrationSession
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/** Asks whether [newSession] may replace the ticket's sessions it overlaps. */
fun showModifyConfirmation(context: Context, manager: FragmentManager, newSession: RegistrationSession,
                           overlappedSessions: List<Session>, timeZone: ZoneId?, onConfirmation: () -> Unit) {
    // Returns without showing anything once the manager has saved its state, so in that case the
    // callback never runs.
    if (manager.isStateSaved) return
    // Gives lines such as "Tue 14:30 Keynote", one per overlapped session, with the time taken
    // relative to timeZone.
    val time = DateTimeFormatter.ofPattern("EEE HH:mm")
    val replaced = overlappedSessions.joinToString("\n") { "${it.startTimeRelativeTo(timeZone).format(time)} ${it.title()}" }
    MaterialDialog.Builder(context)
            .title(R.string.overlap_confirm_title)
            .content(context.getString(R.string.overlap_confirm_message, newSession.title(), replaced))
            .negativeText(android.R.string.cancel)
            .positiveText(R.string.replace)
            .onPositive { _, _ -> onConfirmation() }
            .show()
}
