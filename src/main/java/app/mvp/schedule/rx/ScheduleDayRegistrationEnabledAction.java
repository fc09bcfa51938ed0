/*
 * Rx action that wraps each emitted Boolean in a RegistrationEnabledConsumer and passes it to the
 * schedule day presenter's withView, so the view learns the registration-enabled state.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.mvp.schedule.ScheduleDayPresenterImpl;

import rx.functions.Action1;

public final class ScheduleDayRegistrationEnabledAction implements Action1
{
    public final ScheduleDayPresenterImpl presenter;

    @Override
    public final void call (Object enabled) {
        presenter.withView(new RegistrationEnabledConsumer((Boolean) enabled));
    }

    public ScheduleDayRegistrationEnabledAction(ScheduleDayPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
