/*
 * Rx callback that unpacks the ScheduleDisplayParams that ScheduleRegistrationCombiner produces
 * and pushes them to the ticket registration view: first the display timezone, then days, sessions
 * and both timezones.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.mvp.schedule.TicketRegistrationPresenter;
import com.brivivel.android.app.mvp.schedule.TicketRegistrationPresenterImpl;

import rx.functions.Action1;

public final class TicketRegistrationSessionsAction<T> implements Action1 {
    public final TicketRegistrationPresenterImpl presenter;

    public TicketRegistrationSessionsAction(TicketRegistrationPresenterImpl ticketRegistrationPresenterImpl) {
        this.presenter = ticketRegistrationPresenterImpl;
    }

    @Override
    public final void call(Object obj) {
        // The emitted value must be ScheduleDisplayParams, because the cast throws for any other
        // type.
        TicketRegistrationPresenterImpl.ScheduleDisplayParams params = (TicketRegistrationPresenterImpl.ScheduleDisplayParams) obj;
        TicketRegistrationPresenter.View view = (TicketRegistrationPresenter.View) this.presenter.getView();
        if (view != null) {
            view.onShowTimezone(params.getDisplayTimezone());
        }
        // The view is fetched again, so if it detaches after the timezone call the session update
        // is skipped.
        view = (TicketRegistrationPresenter.View) this.presenter.getView();
        if (view != null) {
            view.onUpdateSessions(params.getDays(), params.getSessions(), params.getScheduleTimezone(), params.getDisplayTimezone());
        }
    }
}
