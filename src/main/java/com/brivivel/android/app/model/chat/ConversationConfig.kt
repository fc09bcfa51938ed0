package com.brivivel.android.app.model.chat

/** A conversation to create: its type ("direct" …) and who takes part. */
class ConversationConfig(val type: String, val party: ConversationParty)

class ConversationParty(val ids: List<String>)
