/*
 * Consumer that holds one reminder and, when given a registration session view, calls
 * onReminderUpdated with it.
 */
package app.mvp.schedule.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.schedule.RegistrationSessionPresenter;
import com.brivivel.android.app.utils.Reminder;

public final class ReminderUpdateConsumer implements Consumer {
    public final Reminder reminder;

    public ReminderUpdateConsumer(Reminder reminder) {
        this.reminder = reminder;
    }

    /**
     * The argument must be that view type; any other type throws ClassCastException.
     */
    @Override
    public final void accept(Object obj) {
        ((RegistrationSessionPresenter.View) obj).onReminderUpdated(this.reminder);
    }
}
