/*
 * Shows the attendees whose tickets are still unregistered, plus an email line, and hides each
 * line when it has nothing to show. The presenter drives the view through onUpdateInfo between
 * attachView and detachView.
 */
package com.brivivel.android.app.fragments.schedule

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.schedule.RegistrationCompletedPresenter
import javax.inject.Inject

/** Shown once a ticket's sessions are registered: the tickets still to register and where the confirmation goes. */
class RegistrationCompletedFragment : BaseAppFragmentKt(), AppStageInjectable, RegistrationCompletedPresenter.View {
    @Inject
    lateinit var presenter: RegistrationCompletedPresenter

    override fun getLayoutResource() = R.layout.fragment_registration_completed

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close button only closes the fragment; nothing is reported to the presenter.
        view.findViewById<View>(R.id.close_button).setOnClickListener { closeFragment() }
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Names are joined with joinToString's default separator, so tickets of A and B read "A, B".
     * Both lines are formatted even when hidden, and a null email is passed to getString as null.
     */
    override fun onUpdateInfo(unregisteredTickets: List<RegistrationTicket>, email: String?) {
        requireView().findViewById<TextView>(R.id.tickets_text_view).apply {
            visibility = if (unregisteredTickets.isEmpty()) View.GONE else View.VISIBLE
            text = getString(R.string.registration_completed_tickets, unregisteredTickets.joinToString { it.attendeeName })
        }
        requireView().findViewById<TextView>(R.id.email_text_view).apply {
            visibility = if (email == null) View.GONE else View.VISIBLE
            text = getString(R.string.registration_completed_email, email)
        }
    }
}
