/*
 * When a view attaches, reads the current attendee's barcodes, or an empty list when there is no
 * attendee. It sets the page counter and page indicator from how many codes there are, then hands
 * the list to the view.
 */
package com.brivivel.android.app.mvp.attendees

import com.brivivel.android.app.mvp.BasePresenterKt
import com.brivivel.android.app.mvp.attendees.AttendeeQRCodesPresenter.View
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider

class AttendeeQRCodesPresenterImpl(
        private val attendeeProvider: UserAttendeeProvider
) : BasePresenterKt<View>(), AttendeeQRCodesPresenter {

    private fun updateIndicator(qrCodesCount: Int) {
        view?.let { ui ->
            when (qrCodesCount) {
                1 -> {
                    ui.onShowPageCounter(false)
                    ui.onShowPageIndicator(false)
                }
                in 2..5 -> {
                    ui.onShowPageCounter(false)
                    ui.onShowPageIndicator(true)
                }
                else -> {
                    ui.onShowPageCounter(true)
                    ui.onShowPageIndicator(false)
                }
            }
        }
    }

    override fun onViewAttached() {
        val allCodes = attendeeProvider
                .attendee()
                ?.barcodes().orEmpty()

        updateIndicator(allCodes.size)

        view?.onQRCodesReceived(allCodes)
    }
}
