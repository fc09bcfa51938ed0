/*
 * Keeps a conversation's stored messages, oldest first, and the user's own messages still sending
 * or failed, and rebuilds the chat rows from both. Each change ends in onInvalidateMessageList,
 * after which the view calls updateMessageList with its current rows and gets a diff back.
 * loadMore prepends older pages, and every service call goes through request, so detachView
 * cancels them all. The state outlives a detach as long as the next attach is for the same
 * conversation id.
 */
package com.brivivel.android.app.mvp.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.brivivel.android.app.adapters.chat.ChatItem
import com.brivivel.android.app.adapters.chat.ChatListDiffEvaluator
import com.brivivel.android.app.adapters.chat.chatItems
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.dagger.annotations.ForApplication
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.model.chat.messages.Message
import com.brivivel.android.app.model.chat.messages.MessageStatus
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.brivivel.android.app.model.chat.messages.isSent
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.utils.ConversationHelper
import java.util.UUID
import javax.inject.Inject
import retrofit2.HttpException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

/**
 * A conversation's messages from the chat service, a page at a time, with the user's messages on
 * their way (or failed) after the stored ones.
 */
class ChatPresenterImpl @Inject constructor(
        private val rpcApi: RpcApi,
        private val users: UserAttendeeProvider,
        @BriefcaseEventId private val appId: String,
        @ForApplication private val context: Context
) : ChatPresenter {
    private var view: ChatPresenter.View? = null
    private val subscriptions = CompositeSubscription()
    private var conversation: Conversation? = null
    private var messages = listOf<Message>()
    /**
     * The user's messages not yet stored; they are matched by their random tag, not by id, and
     * drawn after messages.
     */
    private var pending = listOf<TextMessage>()
    /**
     * Turns false once a page comes back shorter than PAGE, after which loadMore asks no more.
     */
    private var hasMore = true
    private var loading = false
    private var firstUnreadId: String? = null
    private var scrollToUnread = false

    override fun attachView(view: ChatPresenter.View, conversation: Conversation) {
        this.view = view
        // Reattaching for the same id keeps the loaded messages and the held conversation; another
        // id wipes the state first.
        if (this.conversation?.id != conversation.id) {
            clearViewState()
            this.conversation = conversation
        }
        view.onConversationUpdated(ConversationHelper(this.conversation!!))
        request(rpcApi.conversation(appId, conversation.id)) { updateConversation(it) }
        if (messages.isEmpty()) loadMore() else view.onInvalidateMessageList()
    }

    override fun detachView() {
        subscriptions.clear()
        // Clearing the subscriptions cancels a running page load before its callbacks could reset
        // this flag, so without this loadMore would stay blocked.
        loading = false
        view = null
    }

    override fun clearViewState() {
        conversation = null
        messages = emptyList()
        pending = emptyList()
        hasMore = true
        firstUnreadId = null
    }

    override fun loadMore() {
        val conversation = conversation ?: return
        if (loading || !hasMore) return
        loading = true
        val first = messages.isEmpty()
        // the user first: it tells the user's messages from the others'
        val call = users.attendeeUpdates().first().flatMap { rpcApi.messages(appId, conversation.id, messages.firstOrNull()?.id) }
        // The cursor is the oldest held message's id, null on the first page; on failure only
        // loading is reset, so a later loadMore retries the same page.
        request(call, { loading = false }) { page ->
            loading = false
            messages = page + messages
            // A full page may have more behind it: 20 messages keep hasMore true, 7 set it false.
            hasMore = page.size >= PAGE
            if (first) {
                val read = messages.indexOfFirst { it.id == conversation.lastReadMessageId }
                // Example: ids a, b, c, d with b last read gives index 1, and drop(2) leaves c and
                // d; the first not by the user becomes firstUnreadId. With no match, drop(0) looks
                // at every message.
                firstUnreadId = messages.drop(read + 1).firstOrNull { it.author?.id != myId() }?.id
                scrollToUnread = firstUnreadId != null
                view?.onShowProgress(false)
                if (messages.isEmpty()) view?.onShowKeyboard()
            }
            view?.onInvalidateMessageList()
        }
    }

    override fun readMessage(message: Message) {
        val conversation = conversation ?: return
        val read = messages.indexOfFirst { it.id == conversation.lastReadMessageId }
        // A message not in messages has index -1, never above read, so pending messages are
        // skipped along with unsent ones and those at or before the last read.
        if (!message.isSent || conversation.unreadCount == 0 || messages.indexOf(message) <= read) return
        request(rpcApi.readMessage(appId, conversation.id, message.id)) { updateConversation(it) }
    }

    override fun updateMessageList(items: List<ChatItem>, showEventLabel: Boolean) {
        val conversation = conversation ?: return
        val newItems = chatItems(messages + pending, myId(), conversation.seenAt, firstUnreadId,
                conversation.eventTitle?.takeIf { showEventLabel }, hasMore)
        view?.onMessageListUpdated(ChatListDiffEvaluator(items, newItems))
        val separator = newItems.indexOf(ChatItem.NewMessagesSeparatorItem)
        // Without a separator row indexOf gives -1, which coerceAtLeast turns into 0; after this
        // one scroll every later update goes to position 0.
        view?.onMessageListScrollTo(if (scrollToUnread) separator.coerceAtLeast(0) else 0)
        scrollToUnread = false
    }

    override fun sendMessage(text: String, replyTo: Message?) {
        val me = users.attendee()
        // The tag names this message until the service stores it; author is null when no user
        // attendee is known.
        val message = TextMessage(author = me?.let { ChatParticipant(it.id, it.safeName) }, createdAt = System.currentTimeMillis(),
                text = text.trim(), tag = UUID.randomUUID().toString(), replyTo = replyTo?.id, status = MessageStatus.SENDING)
        pending = pending + message
        post(message)
    }

    override fun resendMessage(message: Message) {
        if (message !is TextMessage || message.status != MessageStatus.FAILED) return
        // Keeping the tag replaces the FAILED entry in place instead of adding a second one.
        val again = message.copy(status = MessageStatus.SENDING)
        pending = pending.map { if (it.tag == message.tag) again else it }
        post(again)
    }

    private fun post(message: TextMessage) {
        val conversation = conversation ?: return
        view?.onInvalidateMessageList()
        val body = mapOf("text" to message.text, "tag" to message.tag, "replyTo" to message.replyTo)
        request(rpcApi.sendMessage(appId, conversation.id, body), {
            // Only the entry with this tag turns FAILED, which resendMessage accepts.
            pending = pending.map { if (it.tag == message.tag) it.copy(status = MessageStatus.FAILED) else it }
            view?.onInvalidateMessageList()
        }) { stored ->
            pending = pending.filter { it.tag != message.tag }
            // The stored copy takes over: the pending entry goes by tag and the result is appended
            // to messages.
            messages = messages + stored
            view?.onInvalidateMessageList()
        }
    }

    override fun editMessage(message: Message, text: String) {
        val conversation = conversation ?: return
        if (message !is TextMessage || !message.isSent || text.isBlank() || text.trim() == message.text) return
        request(rpcApi.editMessage(appId, conversation.id, message.id, mapOf("text" to text.trim()))) { edited ->
            messages = messages.map { if (it.id == edited.id) edited else it }
            view?.onInvalidateMessageList()
        }
    }

    override fun copyMessage(message: Message) {
        val text = (message as? TextMessage)?.text ?: return
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))
    }

    override fun removeMessage(message: Message) {
        val conversation = conversation ?: return
        // A text message with an empty id is dropped from pending by tag, with no service call;
        // others leave messages only after the service call succeeds.
        if (message is TextMessage && message.id.isEmpty()) {
            pending = pending.filter { it.tag != message.tag }
            view?.onInvalidateMessageList()
            return
        }
        request(rpcApi.removeMessage(appId, conversation.id, message.id)) {
            messages = messages.filter { it.id != message.id }
            view?.onInvalidateMessageList()
        }
    }

    private fun updateConversation(updated: Conversation) {
        conversation = updated
        view?.onConversationUpdated(ConversationHelper(updated))
        view?.onInvalidateMessageList()
    }

    private fun myId(): String? = users.attendee()?.id

    /** Runs the call while a view is attached; a conversation gone from the service closes the screen. */
    private fun <T> request(call: Observable<T>, onError: () -> Unit = {}, onResult: (T) -> Unit) {
        // Adding to subscriptions lets detachView cancel it; callbacks run on the main thread.
        subscriptions.add(call.observeOn(AndroidSchedulers.mainThread()).subscribe(onResult) { error ->
            Timber.w(error, "Chat call failed")
            // A 404 answering a GET closes the screen and skips onError; a 404 from any other
            // method, and every other error, goes to onError.
            if (error is HttpException && error.code() == 404 && error.response()?.raw()?.request()?.method() == "GET") view?.onConversationLeft()
            else onError()
        })
    }

    private companion object {
        const val PAGE = 20
    }
}
