package com.brivivel.android.app.data.reductor

import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.model.chat.Conversation

enum class MeetNowStatus { Idle, Reloading, Loaded, Error }

/** An organization's representatives and where their loading stands. */
data class RepresentativesState(val organizationId: String? = null, val status: MeetNowStatus = MeetNowStatus.Idle,
                                val representatives: List<OrganizationRepresentative> = emptyList())

/** Camera and microphone on or off. */
data class CallSettings(val cameraEnabled: Boolean = true, val micEnabled: Boolean = true)

/** The settings chosen before a call, and the running call's (with the loud speaker). */
data class MeetingsState(val preCallSettings: CallSettings = CallSettings(), val callSettings: CallSettings = CallSettings(),
                         val loudSpeaker: Boolean = true)

enum class ConversationStatus { IDLE, CREATING, CREATED, ERROR }

/** The conversation being made: its status, the one before, and the conversation once made. */
data class ConversationsState(val currentStatus: ConversationStatus = ConversationStatus.IDLE,
                              val previousStatus: ConversationStatus = ConversationStatus.IDLE,
                              val conversation: Conversation? = null)

/** What the event's chat allows (the config's "chat"). */
class ConversationPermissions(val directMessaging: Boolean = false)

fun ConversationPermissions.isDirectMessagingEnabled() = directMessaging
