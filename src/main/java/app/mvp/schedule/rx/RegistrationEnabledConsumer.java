/*
 * View callback that, when applied, passes a fixed registration-enabled value to a schedule day
 * view's onRegistrationEnabled; the value is boxed, so it can be null.
 */
package app.mvp.schedule.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.schedule.ScheduleDayPresenter;

public final class RegistrationEnabledConsumer implements Consumer
{
    public final Boolean visible;

    @Override
    public final void accept (Object view) {
        ((ScheduleDayPresenter.View) view).onRegistrationEnabled(visible);
    }

    public RegistrationEnabledConsumer(Boolean visible) {
        this.visible = visible;
    }


}
