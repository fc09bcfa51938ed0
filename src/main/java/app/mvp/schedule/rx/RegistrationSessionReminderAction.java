/*
 * Rx callback that receives a reminder and hands it to the registration session presenter by
 * wrapping it in a ReminderUpdateConsumer passed to withView.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.mvp.schedule.RegistrationSessionPresenterImpl;
import com.brivivel.android.app.utils.Reminder;

import rx.functions.Action1;

public final class RegistrationSessionReminderAction implements Action1 {
    public final RegistrationSessionPresenterImpl presenter;

    public RegistrationSessionReminderAction(RegistrationSessionPresenterImpl registrationSessionPresenterImpl) {
        this.presenter = registrationSessionPresenterImpl;
    }

    @Override
    public final void call(Object obj) {
        // The emitted value must be a Reminder, because the cast throws otherwise.
        this.presenter.withView(new ReminderUpdateConsumer((Reminder) obj));
    }
}
