/*
 * Rx callback that reacts to a possibly-null schedule feature: a null emission asks the attached
 * schedule view to open the timeline, and a non-null schedule does nothing here.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.mvp.schedule.SchedulePresenter;
import com.brivivel.android.app.mvp.schedule.SchedulePresenterImpl;

import rx.functions.Action1;

public final class ScheduleTimelineOpener<T> implements Action1 {
    public final SchedulePresenterImpl presenter;

    public ScheduleTimelineOpener(SchedulePresenterImpl schedulePresenterImpl) {
        this.presenter = schedulePresenterImpl;
    }

    @Override
    public final void call(Object obj) {
        // Without a schedule the timeline is shown instead
        if ((ScheduleFeature) obj == null) {
            // With no attached view the request is dropped, not retried.
            SchedulePresenter.View view = (SchedulePresenter.View) this.presenter.getView();
            if (view != null) {
                view.openTimeline();
            }
        }
    }
}
