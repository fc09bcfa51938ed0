package common.app.mvp.schedule.presenter.rx;

import com.brivivel.android.app.mvp.schedule.TicketRegistrationPresenterImpl;

import rx.functions.Action1;

/** Each tick of the registration screen's timer brings the sessions' seats up to date. */
public final class TicketRegistrationTimerAction implements Action1<Long> {
    private final TicketRegistrationPresenterImpl presenter;

    public TicketRegistrationTimerAction(TicketRegistrationPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Long tick) {
        presenter.scheduleConfigsProvider.reloadSessionsStats();
    }
}
