/*
 * Parcelable params carrying a conversation; both display flags default to false, so callers can
 * pass the conversation alone.
 */
package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ConversationParams(
        val conversation: Conversation,
        val isShowInMeeting: Boolean = false,
        val showEventLabel: Boolean = false
) : ContentParams
