/*
 * Rx callback that takes an emitted ticket list, keeps the tickets whose session registration flag
 * is exactly false, and sends them with the user's email to the registration-completed view. The
 * profile comes from the presenter's user profile provider, and a missing profile gives a null
 * email.
 */
package app.mvp.schedule.rx;


import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.registration.RegistrationTicket;
import com.brivivel.android.app.mvp.schedule.RegistrationCompletedPresenter;
import com.brivivel.android.app.mvp.schedule.RegistrationCompletedPresenterImpl;
import com.brivivel.android.app.utils.DataUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

public final class RegistrationCompletedInfoAction<T> implements Action1 {
    public final RegistrationCompletedPresenterImpl presenter;

    public RegistrationCompletedInfoAction(RegistrationCompletedPresenterImpl registrationCompletedPresenterImpl) {
        this.presenter = registrationCompletedPresenterImpl;
    }

    @Override
    public final void call(Object obj) {
        List tickets = (List) obj;
        // A null list throws here before any filtering.
        Intrinsics.checkNotNullExpressionValue(tickets, "tickets");
        ArrayList unregisteredTickets = new ArrayList();
        Iterator iterator = tickets.iterator();
        while (iterator.hasNext()) {
            Object ticket = iterator.next();
            // Only an explicit FALSE counts, so tickets with a null flag are left out along with
            // registered ones; for example [false, null, true] keeps just the first ticket.
            if (Intrinsics.areEqual(((RegistrationTicket) ticket).isRegisteredForSessions(), Boolean.FALSE)) {
                unregisteredTickets.add(ticket);
            }
        }
        Profile profile = this.presenter.getUserProfileProvider().profile();
        String email = profile != null ? DataUtils.retrieveEmail(profile) : null;
        // With no attached view, the computed list and email are discarded.
        RegistrationCompletedPresenter.View view = (RegistrationCompletedPresenter.View) this.presenter.getView();
        if (view != null) {
            view.onUpdateInfo(unregisteredTickets, email);
        }
    }
}
