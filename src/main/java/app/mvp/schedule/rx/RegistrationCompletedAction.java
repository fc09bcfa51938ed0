/*
 * Rx callback that ignores its emitted value and tells the ticket registration presenter's current
 * view, if one is attached, that registration has completed.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.mvp.schedule.TicketRegistrationPresenter;
import com.brivivel.android.app.mvp.schedule.TicketRegistrationPresenterImpl;

import rx.functions.Action1;

public final class RegistrationCompletedAction<T> implements Action1 {
    public final TicketRegistrationPresenterImpl presenter;

    public RegistrationCompletedAction(TicketRegistrationPresenterImpl ticketRegistrationPresenterImpl) {
        this.presenter = ticketRegistrationPresenterImpl;
    }

    @Override
    public final void call(Object obj) {
        TicketRegistrationPresenter.View view = (TicketRegistrationPresenter.View) this.presenter.getView();
        // getView can return null, and in that case the completion notice is simply dropped.
        if (view != null) {
            view.onRegistrationCompleted();
        }
    }
}
