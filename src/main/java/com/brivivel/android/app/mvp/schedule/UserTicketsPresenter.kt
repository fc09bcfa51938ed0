/*
 * Declares a contract for showing the user's tickets of a schedule, whose feature id may be null,
 * and selecting one.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.mvp.Presenter

interface UserTicketsPresenter : Presenter<UserTicketsPresenter.View> {
    fun attachView(view: View, scheduleFeatureId: String?)
    fun selectTicket(ticket: UserTicket)

    interface View {
        fun onTicketsReceived(tickets: List<UserTicket>)
        fun onTicketSelected()
    }
}
