package com.brivivel.android.app.model.settings

/** The hub shows session chats, and not this session's if the event closed it. */
fun HubSettings.isSessionChatVisible(sessionId: String): Boolean = sessionChats && sessionId !in hiddenSessionChats.orEmpty()
