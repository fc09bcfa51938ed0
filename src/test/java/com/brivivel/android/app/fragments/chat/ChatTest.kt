/*
 * Drives the conversation screen and the drawer's Messages list end to end under Robolectric,
 * against a BackendStandIn started for each test and stopped afterwards. A conversation is opened
 * the way the app does it: GuideActivity's content switcher starts a FullScreenActivity, which is
 * then built from the intent Robolectric recorded. Sending types into the input and clicks send,
 * and menu actions long-press a row and then pass the item id to the fragment. Sending, storing
 * and read reports finish asynchronously, so every check polls with waitFor, and some polls
 * advance the main looper's clock on each round.
 */
package com.brivivel.android.app.fragments.chat

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.FullScreenActivity
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.fragments.backendUp
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.texts
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.params.ConversationParams
import com.brivivel.android.app.waitFor
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class ChatTest {
    private var backend: BackendStandIn? = backendUp()

    @After
    fun stopBackend() {
        backend?.stop()
    }

    private fun started(from: Activity): FullScreenActivity =
            Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()

    private fun openChat(id: String): FullScreenActivity {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        // The conversation opens in a new activity rather than inside the guide, which is why
        // started reads the guide's next started intent.
        guide.contentSwitcher().switchContent(ContentTypes.CONVERSATION, ConversationParams(Conversation(id)))
        return started(guide)
    }

    private fun FullScreenActivity.chat() = supportFragmentManager.findFragmentById(R.id.content_frame) as ConversationFragment

    private fun FullScreenActivity.row(text: String): View {
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        // Only the RecyclerView's attached children are searched, so the row must be laid out;
        // first throws if no row contains the text.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
    }

    private fun FullScreenActivity.send(text: String) {
        findViewById<EditText>(R.id.message_edit_text).setText(text)
        findViewById<View>(R.id.send_button).performClick()
    }

    /** Waits for the rows, running the frames that finish the rows' animations. */
    private fun FullScreenActivity.waitForRows(what: String, condition: (List<String>) -> Boolean) {
        // Holds the last rows read, so that a timeout can report what was on screen.
        var rows = emptyList<String>()
        try {
            waitFor(what) {
                // Advancing the clock by 20 ms on each poll runs the frame callbacks that the
                // rows' animations wait on.
                shadowOf(mainLooper).idleFor(Duration.ofMillis(20))
                condition(texts(R.id.recycler_view).also { rows = it })
            }
        } catch (e: IllegalStateException) {
            throw AssertionError("$what: $rows", e)
        }
    }

    /** Long-presses the message's row, then picks the menu's action. */
    private fun FullScreenActivity.menu(text: String, action: Int) {
        row(text).performLongClick()
        // The action reaches the fragment as a RoboMenuItem holding only the id, after the
        // long-press on that row.
        chat().onContextItemSelected(RoboMenuItem(action))
    }

    @Test
    fun aConversationSendsTwoMessagesEditsOneAndRemovesTheOther() {
        val chat = openChat("c1")
        waitFor("the messages") { "See you at lunch" in chat.texts(R.id.recycler_view) }
        assertEquals(listOf("Ada Lovelace"), chat.texts(R.id.toolbar_title))
        // The author's name is among the rows' texts as well as in the toolbar.
        assertTrue(chat.texts(R.id.recycler_view).containsAll(listOf("Ada Lovelace", "Hi Sam!", "Are you at the booth?", "On my way")))

        chat.send("First")
        // the input stays frozen until the sent message's row is drawn
        chat.waitForRows("the first sent") { "Sent" in it && chat.findViewById<View>(R.id.send_button).isEnabled }
        chat.send("Second")
        // Requiring that "Sending…" is absent makes sure neither message is still pending.
        chat.waitForRows("both sent") { "Second" in it && "Sent" in it && "Sending…" !in it }

        chat.menu("First", R.id.chat_edit)
        // The edit action puts the message's text back into the input, and the send that follows
        // edits that message.
        assertEquals("First", chat.findViewById<EditText>(R.id.message_edit_text).text.toString())
        chat.send("First, edited")
        chat.menu("Second", R.id.chat_delete)
        chat.waitForRows("the edit and the removal") { "First, edited" in it && "Second" !in it }
        // An edited message is marked by the " · edited" suffix on one of its texts.
        assertTrue(chat.texts(R.id.recycler_view).any { it.endsWith(" · edited") })

        // A fresh screen for the same conversation reloads from the backend, so this shows that
        // the edit and the removal were stored.
        val again = openChat("c1")
        waitFor("the stored messages") { "First, edited" in again.texts(R.id.recycler_view) }
        assertTrue("Second" !in again.texts(R.id.recycler_view))
    }

    @Test
    fun aFailedSendIsMarkedAndResentFromItsMenu() {
        val chat = openChat("c1")
        waitFor("the messages") { "See you at lunch" in chat.texts(R.id.recycler_view) }
        // With the backend stopped, the send below fails and its row shows "Not sent".
        backend?.stop()
        chat.send("Anyone there?")
        waitFor("the failure") { "Not sent" in chat.texts(R.id.recycler_view) }

        // A backend must be running again before the resend, or it would fail as well.
        backend = backendUp()
        chat.menu("Anyone there?", R.id.chat_resend)
        chat.waitForRows("the resend") { "Not sent" !in it && "Sent" in it }
    }

    @Test
    fun theDrawersMessagesListTheConversationsWithTheirUnreadCounts() {
        // The controller is kept so the guide can be paused and resumed around the conversation
        // screen.
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup()
        val activity = guide.get()
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        waitFor("the drawer") { "Messages" in activity.texts(R.id.left_menu_frame) }
        val drawer = activity.findViewById<RecyclerView>(R.id.navigation_list)
        (0 until drawer.childCount).map { drawer.getChildAt(it) }.first { texts(it) == listOf("Messages") }.performClick()
        val list = { activity.texts(R.id.content_frame) }
        waitFor("the conversations") { "Robotics meetup" in list() }
        // The two filters come first, then each conversation's name, last message and unread
        // count.
        assertEquals(listOf("All chats", "Unread", "Ada Lovelace", "See you at lunch", "1", "Robotics meetup", "Slides are up", "3"), list())

        val rows = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Children 0 and 1 are the filters, so child 2 is Ada's conversation.
        rows.getChildAt(2).performClick()
        // Pausing the guide while the conversation runs, and resuming it after finish, mirrors
        // leaving the list and coming back to it.
        guide.pause()
        val chat = started(activity)
        // reads are reported at most every 100 ms, so the clock runs
        waitFor("the message read") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Each round runs 100 ms of the clock, so a throttled read report has time to go out.
            chat.chat().conversationHelper.unreadMessagesCount() == 0
        }
        chat.finish()
        guide.resume()
        rows.getChildAt(1).performClick()
        // Once Ada's message is read, the Unread filter leaves only the meetup conversation.
        waitFor("the unread only") { list() == listOf("All chats", "Unread", "Robotics meetup", "Slides are up", "3") }
    }
}
