/*
 * Parcelable params carrying a chat participant and whether the screen offers to send them a
 * message.
 */
package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ChatParticipantParams(val participant: ChatParticipant, val showSendMessage: Boolean) : ContentParams
