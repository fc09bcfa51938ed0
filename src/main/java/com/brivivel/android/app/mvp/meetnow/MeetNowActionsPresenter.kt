/*
 * Contract for the meet-now sheet: startMeeting opens it with a menu or reports the representative
 * has not joined, and onMeetAction turns a picked item into a call or a conversation.
 */
package com.brivivel.android.app.mvp.meetnow

import com.brivivel.android.app.fragments.meetnow.MeetNowMenuItem
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.mvp.Presenter

interface MeetNowActionsPresenter : Presenter<MeetNowActionsPresenter.View> {
    fun startMeeting(representative: OrganizationRepresentative)

    fun onMeetAction(item: MeetNowMenuItem)

    interface View {
        fun onStartMeeting(representative: OrganizationRepresentative, menu: ArrayList<MeetNowMenuItem>)

        fun onAttendeeNotJoined()

        fun onStartConversation(participant: ChatParticipant)

        fun onStartVideoCall(attendee: Attendee)
    }
}
