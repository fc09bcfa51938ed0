/*
 * Rx callback that forwards each emitted schedule mode to the schedule view's
 * onUpdateScheduleRegistrationMode, and skips the call when no view is attached.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.data.reductor.ScheduleMode;
import com.brivivel.android.app.mvp.schedule.SchedulePresenter;
import com.brivivel.android.app.mvp.schedule.SchedulePresenterImpl;

import rx.functions.Action1;

public final class ScheduleRegistrationModeAction<T> implements Action1 {
    public final SchedulePresenterImpl presenter;

    public ScheduleRegistrationModeAction(SchedulePresenterImpl schedulePresenterImpl) {
        this.presenter = schedulePresenterImpl;
    }

    @Override
    public final void call(Object obj) {
        // The cast has no null check, so a null mode reaches the view unchanged.
        ScheduleMode scheduleMode = (ScheduleMode) obj;
        SchedulePresenter.View view = (SchedulePresenter.View) this.presenter.getView();
        if (view != null) {
            view.onUpdateScheduleRegistrationMode(scheduleMode);
        }
    }
}
