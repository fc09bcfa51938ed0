/*
 * Rx action that pushes each received schedule feature into the presenter's scheduleObservable
 * through onNext, so subscribers there see each schedule this stream delivers.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.mvp.schedule.SessionTicketsPresenterImpl;

import rx.functions.Action1;

public final class ScheduleFeatureForwarder<T> implements Action1
{
    public final SessionTicketsPresenterImpl presenter;

    @Override
    public void call (Object t) {
        final ScheduleFeature schedule = (ScheduleFeature) t;
        presenter.scheduleObservable.onNext(schedule);
    }

    public ScheduleFeatureForwarder(SessionTicketsPresenterImpl impl) {
        presenter = impl;
    }
}
