/*
 * Holds the schedule day presenter given at construction and routes each emitted value, cast to
 * Boolean, through that presenter's withView. The cast throws if the stream emits anything other
 * than a Boolean; a null value passes the cast unchanged.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.mvp.schedule.ScheduleDayPresenterImpl;

import rx.functions.Action1;

/**
 * Wraps each Boolean emission in a RegistrationEnabledConsumer for the view.
 */
public final class ScheduleDayRegistrationForwarder implements Action1
{
    public final ScheduleDayPresenterImpl presenter;

    @Override
    public final void call (Object visible) {
        presenter.withView(new RegistrationEnabledConsumer((Boolean) visible));
    }

    public ScheduleDayRegistrationForwarder(ScheduleDayPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
