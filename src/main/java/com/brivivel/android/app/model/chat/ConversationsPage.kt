package com.brivivel.android.app.model.chat

/** A page of the user's conversations, newest activity first. */
class ConversationsPage(val conversations: List<Conversation> = emptyList(), val hasNext: Boolean = false)
