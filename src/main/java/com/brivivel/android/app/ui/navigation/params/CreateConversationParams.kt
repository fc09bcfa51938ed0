package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

/** A conversation to open with [participants], made when there is none yet. */
@Parcelize
data class CreateConversationParams(val participants: List<ChatParticipant>) : ContentParams
