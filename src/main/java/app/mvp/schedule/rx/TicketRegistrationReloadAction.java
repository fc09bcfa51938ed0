/*
 * Rx callback that ignores the emitted value and asks the ticket registration presenter's schedule
 * config provider to reload session statistics. Each emission triggers one reload.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.mvp.schedule.TicketRegistrationPresenterImpl;

import rx.functions.Action1;

public final class TicketRegistrationReloadAction<T> implements Action1 {
    public final TicketRegistrationPresenterImpl presenter;

    public TicketRegistrationReloadAction(TicketRegistrationPresenterImpl ticketRegistrationPresenterImpl) {
        this.presenter = ticketRegistrationPresenterImpl;
    }

    @Override
    public final void call(Object obj) {
        this.presenter.scheduleConfigsProvider.reloadSessionsStats();
    }
}
