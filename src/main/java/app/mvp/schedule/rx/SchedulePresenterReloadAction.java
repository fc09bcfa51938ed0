/*
 * Rx callback that asks the schedule presenter's config provider to reload session statistics on
 * every emission and ignores the emitted value.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.mvp.schedule.SchedulePresenterImpl;

import rx.functions.Action1;

public final class SchedulePresenterReloadAction<T> implements Action1 {
    public final SchedulePresenterImpl presenter;

    public SchedulePresenterReloadAction(SchedulePresenterImpl schedulePresenterImpl) {
        this.presenter = schedulePresenterImpl;
    }

    @Override
    public final void call(Object obj) {
        this.presenter.scheduleConfigsProvider.reloadSessionsStats();
    }
}
