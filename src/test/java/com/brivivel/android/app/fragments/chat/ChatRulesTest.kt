/*
 * Checks the rules behind the chat screens without building any UI. chatItems turns a list of
 * messages into keyed rows, newest first, with status, unread-marker, day-header and event or
 * progress rows added around them. PositionInMessageStack works out each row's place in a run of
 * same-author messages from that row list. ChannelListProvider is wired to a local state variable
 * that its dispatcher reduces in line, so each call to it can be checked against both the actions
 * it dispatched and the resulting ChannelListState.
 */
package com.brivivel.android.app.fragments.chat

import com.brivivel.android.app.adapters.chat.ChatItem
import com.brivivel.android.app.adapters.chat.PositionInMessageStack
import com.brivivel.android.app.adapters.chat.chatItems
import com.brivivel.android.app.data.reductor.ChannelListState
import com.brivivel.android.app.data.reductor.ChannelListStatus
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.model.chat.ConversationsPage
import com.brivivel.android.app.model.chat.messages.MessageStatus
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.brivivel.android.app.providers.datasets.ChannelListProvider
import com.yheriatovych.reductor.Action
import com.yheriatovych.reductor.Cancelable
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.StateChangeListener
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatRulesTest {
    private val ada = ChatParticipant("a1", "Ada")
    private val me = ChatParticipant("a4", "Sam")
    /**
     * The date rows assert that this instant falls on 2022-06-02 in UTC, and that adding
     * 86_400_000 ms gives 2022-06-03.
     */
    private val day = 1654160400000L

    /**
     * A message with an empty id gets the tag "t" followed by its timestamp, and the second test
     * shows that the tag then becomes its row key; status defaults to SENT.
     */
    private fun text(id: String, author: ChatParticipant, at: Long, status: MessageStatus = MessageStatus.SENT) =
            TextMessage(id, author, at, "text $id", tag = if (id.isEmpty()) "t$at" else null, status = status)

    @Test
    fun messagesStackByAuthorUnderTheirDayWithTheUnreadMarkAndTheStatusOfTheNewest() {
        // Ada writes m1 and m2 a minute apart, and the user answers with m3; on the next day Ada
        // writes m4 and the user m5.
        val messages = listOf(text("m1", ada, day), text("m2", ada, day + 60_000), text("m3", me, day + 120_000),
                text("m4", ada, day + 86_400_000), text("m5", me, day + 86_460_000))
        // seenAt equals m5's time, so the status row reports it as seen, and firstUnreadId adds
        // the "new" marker beside m4.
        val items = chatItems(messages, "a4", seenAt = day + 86_460_000, firstUnreadId = "m4", eventTitle = "Conf", hasMore = false,
                zone = ZoneOffset.UTC)
        // Each day's header follows that day's oldest message, and "event" ends the list because
        // hasMore is false.
        assertEquals(listOf("status", "m5", "m4", "new", "date 2022-06-03", "m3", "m2", "m1", "date 2022-06-02", "event"), items.map { it.key })
        assertEquals(ChatItem.MessageStatusItem(seen = true), items[0])
        // Indices 5 to 7 are m3, m2 and m1: m3 is the user's only message in its run, while Ada's
        // run puts its newer message m2 at BOTTOM and m1 at TOP.
        assertEquals(listOf(PositionInMessageStack.SINGLE, PositionInMessageStack.BOTTOM, PositionInMessageStack.TOP),
                listOf(5, 6, 7).map { PositionInMessageStack.findStackPosition(items, it) })
        // Index 2 is m4, which sits between the user's m5 and the "new" marker, so it stacks
        // alone.
        assertEquals(PositionInMessageStack.SINGLE, PositionInMessageStack.findStackPosition(items, 2))

        // With hasMore true a progress row replaces the event row, and with a null firstUnreadId
        // no marker appears; there is no status row because the newest message, m2, is Ada's.
        val older = chatItems(messages.take(2), "a4", 0, null, "Conf", hasMore = true, zone = ZoneOffset.UTC)
        assertEquals(listOf("m2", "m1", "date 2022-06-02", "progress"), older.map { it.key })
        assertEquals(ChatItem.DateItem(LocalDate.of(2022, 6, 2)), older[2])
    }

    @Test
    fun onlyAStoredMessageOfTheUserGetsAStatusUntilTheOthersReadIt() {
        val sent = text("m1", me, day)
        // seenAt is one millisecond before the message was sent, so it is not seen yet.
        assertEquals(ChatItem.MessageStatusItem(seen = false), chatItems(listOf(sent), "a4", day - 1, null, null, false)[0])
        val failed = text("", me, day + 1, MessageStatus.FAILED)
        // The newest message is the user's FAILED one, so no status row heads the list; its key is
        // its tag because its id is empty.
        val items = chatItems(listOf(sent, failed), "a4", day, null, null, false)
        assertEquals(listOf("t${day + 1}", "m1"), items.take(2).map { it.key })
    }

    @Test
    fun theChannelListReloadsInPlaceAndPagesOnlyWhenIdleWithMoreToCome() {
        var state = ChannelListState()
        val dispatched = mutableListOf<String>()
        // The dispatcher records each action's type and reduces it into state at once, and the
        // cursor's subscribe returns a no-op Cancelable, so the provider sees state only when it
        // reads it.
        val provider = ChannelListProvider({ (it as Action).let { action -> dispatched += action.type; state = state.reduce(action) } }, object : Cursor<ChannelListState> {
            override fun getState() = state
            override fun subscribe(listener: StateChangeListener<ChannelListState>) = Cancelable { }
        })
        provider.reload()
        provider.reload()
        provider.loadMore()
        // While the first reload is loading, the second reload and the loadMore dispatch nothing.
        assertEquals(listOf("ChannelListActions.reload"), dispatched)
        // The page's true flag means more pages follow, so the next loadMore starts loading.
        state = state.reduce(Action("ChannelListActions.loaded", ConversationsPage(listOf(Conversation("c1", unreadCount = 1)), true)))
        provider.loadMore()
        assertEquals(ChannelListStatus.LOADING, state.status)
        state = state.reduce(Action("ChannelListActions.loaded", ConversationsPage(listOf(Conversation("c2")), false)))
        // The second page is appended, and pages counts both.
        assertEquals(listOf("c1", "c2") to 2, state.conversations.map { it.id } to state.pages)
        provider.loadMore()
        provider.reload()
        state = state.reduce(Action("ChannelListActions.loaded", ConversationsPage(listOf(Conversation("c1")), false)))
        // The page loaded by the reload replaces the list instead of appending to it, so the stale
        // unread count of c1 is gone.
        assertEquals(listOf("c1") to 0, state.conversations.map { it.id } to state.conversations.sumOf { it.unreadCount })
    }
}
