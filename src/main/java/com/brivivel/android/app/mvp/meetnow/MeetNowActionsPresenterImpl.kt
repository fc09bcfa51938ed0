/*
 * Turns a representative into the meet-now menu, and a picked menu item into a call or a
 * conversation for the view; it keeps no state of its own.
 */
package com.brivivel.android.app.mvp.meetnow

import com.brivivel.android.app.fragments.meetnow.MeetNowMenuItem
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.model.attendee.isAvailableForCall
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.mvp.BasePresenterKt

/** A representative who uses the app gets the sheet: a call when available, a message always; one who does not gets the "not joined" note. */
class MeetNowActionsPresenterImpl : BasePresenterKt<MeetNowActionsPresenter.View>(), MeetNowActionsPresenter {
    override fun startMeeting(representative: OrganizationRepresentative) {
        if (!representative.joined) {
            withView { onAttendeeNotJoined() }
            return
        }
        // The call item comes first and only when isAvailableForCall holds; the message item is
        // always added, so the menu has one or two items.
        val menu = ArrayList<MeetNowMenuItem>()
        if (representative.isAvailableForCall()) menu += MeetNowMenuItem.VideoCall(representative)
        menu += MeetNowMenuItem.SendMessage(representative)
        withView { onStartMeeting(representative, menu) }
    }

    override fun onMeetAction(item: MeetNowMenuItem) {
        val representative = item.representative
        // The Attendee or ChatParticipant is built from the representative's id and name alone.
        when (item) {
            is MeetNowMenuItem.VideoCall -> withView { onStartVideoCall(Attendee(representative.id, representative.name)) }
            is MeetNowMenuItem.SendMessage -> withView { onStartConversation(ChatParticipant(representative.id, representative.name)) }
        }
    }
}
