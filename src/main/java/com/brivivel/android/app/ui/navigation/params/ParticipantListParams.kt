/*
 * Parcelable params for a titled screen that lists chat participants.
 */
package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ParticipantListParams(val participants: List<ChatParticipant>, val title: String) : ContentParams
