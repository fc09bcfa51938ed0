/*
 * Shows the closed-chat dialog through showSessionChatClosed on a plain AppCompatActivity, with no
 * backend. It checks the dialog's texts, and that the positive button calls the callback once and
 * leaves dismissing to the caller.
 */
package com.brivivel.android.app.fragments.schedule.activity

import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SessionActivityDialogsTest {
    @Test
    fun closedChatDialogCallsBackOnCloseAndStaysUntilDismissed() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Counts callback runs; one click must give exactly 1.
        var closed = 0

        MaterialDialog.Builder(activity).showSessionChatClosed { closed++ }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("Chat closed", dialog.titleView.text.toString())
        assertEquals("The chat of this session is closed.", dialog.contentView!!.text.toString())

        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertEquals(1, closed)
        // Still showing after the callback: this builder does not dismiss on its own.
        assertTrue(dialog.isShowing)
    }
}
