/*
 * Contract for the QR codes screen: the presenter sends the user's codes and says whether the page
 * counter and page indicator show.
 */
package com.brivivel.android.app.mvp.attendees

import com.brivivel.android.app.model.attendee.AttendeeQRCode
import com.brivivel.android.app.mvp.Presenter

/** The user's QR codes, a page each. */
interface AttendeeQRCodesPresenter : Presenter<AttendeeQRCodesPresenter.View> {
    interface View {
        fun onShowPageCounter(show: Boolean)

        fun onShowPageIndicator(show: Boolean)

        fun onQRCodesReceived(codes: List<AttendeeQRCode>)
    }
}
