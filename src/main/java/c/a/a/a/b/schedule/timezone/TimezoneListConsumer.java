/*
 * Delivers the loaded timezone list to the presenter's view; when the view is null, delivery is
 * skipped and the list is dropped.
 */
package c.a.a.a.b.schedule.timezone;

import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimeZone;
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimezonePresenter;

import java.util.List;

import rx.functions.Action1;

public final class TimezoneListConsumer<T> implements Action1<List<ScheduleTimeZone>> {
    public final ScheduleTimezonePresenter.View view;

    public TimezoneListConsumer(ScheduleTimezonePresenter.View view) {
        this.view = view;
    }

    public final void call(List<ScheduleTimeZone> list) {
        if (this.view != null) {
            this.view.onTimezonesUpdated(list);
        }
    }
}
