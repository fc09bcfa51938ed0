/*
 * Declares a contract whose view receives the tickets still unregistered and an email that may be
 * null.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.Presenter

interface RegistrationCompletedPresenter : Presenter<RegistrationCompletedPresenter.View> {
    interface View {
        fun onUpdateInfo(unregisteredTickets: List<RegistrationTicket>, email: String?)
    }
}
