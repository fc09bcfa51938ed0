package com.brivivel.android.app.mvp.chat

import com.brivivel.android.app.adapters.chat.ChatItem
import com.brivivel.android.app.adapters.chat.ChatListDiffEvaluator
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.model.chat.messages.Message
import com.brivivel.android.app.utils.ConversationHelper

interface ChatPresenter {
    fun attachView(view: View, conversation: Conversation)

    fun detachView()

    /** Forgets the messages of a previous screen. */
    fun clearViewState()

    fun loadMore()

    fun readMessage(message: Message)

    /** Works out the rows that replace [items] and hands them to the view. */
    fun updateMessageList(items: List<ChatItem>, showEventLabel: Boolean)

    fun sendMessage(text: String, replyTo: Message?)

    fun editMessage(message: Message, text: String)

    fun resendMessage(message: Message)

    fun copyMessage(message: Message)

    fun removeMessage(message: Message)

    interface View {
        fun onConversationUpdated(conversationHelper: ConversationHelper)

        /** The messages changed: the view asks for its new rows. */
        fun onInvalidateMessageList()

        fun onMessageListUpdated(diffEvaluator: ChatListDiffEvaluator)

        fun onMessageListScrollTo(position: Int)

        fun onShowProgress(show: Boolean)

        fun onConversationLeft()

        fun onShowKeyboard()
    }
}
