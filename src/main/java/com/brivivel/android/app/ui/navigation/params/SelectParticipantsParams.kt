/*
 * Parcelable navigation arguments for picking participants: a title, how many may be picked, and
 * optionally an existing conversation's id and public flag. The four factories cover new single or
 * group picks and picks tied to an existing conversation, where the conversation variants copy its
 * id and isPublic.
 */
package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.model.chat.isPublic
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SelectParticipantsParams(
    val title: String,
    // 1 means a single participant can be chosen
    val participantLimit: Int = 1,
    val conversationId: String? = null,
    val isPublic: Boolean = false
) : ContentParams {

    companion object {

        /**
         * Sentinel meaning no limit; only conversationGroup uses it, while group caps the pick at
         * 100.
         */
        private const val UNLIMITED = -1

        @JvmStatic
        fun single(title: String) = SelectParticipantsParams(title)

        @JvmStatic
        fun group(title: String) = SelectParticipantsParams(title, 100)

        fun conversationSingle(title: String, conversation: Conversation): SelectParticipantsParams {
            return SelectParticipantsParams(
                title,
                conversationId = conversation.id,
                isPublic = conversation.isPublic
            )
        }

        fun conversationGroup(title: String, conversation: Conversation): SelectParticipantsParams {
            return SelectParticipantsParams(
                title,
                UNLIMITED,
                conversation.id,
                conversation.isPublic
            )
        }
    }
}
