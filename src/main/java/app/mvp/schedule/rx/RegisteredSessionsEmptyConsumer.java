/*
 * View callback that bundles an empty-sessions flag with a registration ticket and, when applied,
 * passes both to the schedule day view's onRegisteredSessionsEmpty.
 */
package app.mvp.schedule.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.registration.RegistrationTicket;
import com.brivivel.android.app.mvp.schedule.ScheduleDayPresenter;

public final class RegisteredSessionsEmptyConsumer implements Consumer
{
    /**
     * Captured at construction; applying the consumer does not recompute it.
     */
    public final boolean sessionsEmpty;
    public final RegistrationTicket ticket;

    @Override
    public final void accept (Object view) {
        ((ScheduleDayPresenter.View) view).onRegisteredSessionsEmpty(sessionsEmpty, ticket);
    }

    public RegisteredSessionsEmptyConsumer(boolean sessionsEmpty, RegistrationTicket ticket) {
        this.sessionsEmpty = sessionsEmpty;
        this.ticket = ticket;
    }
}
