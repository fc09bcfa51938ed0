/*
 * Rx mapper that turns each schedule feature into the result of the schedule provider's
 * getSessionTicketUpdates for the presenter's session id. The provider and the session id are read
 * from the presenter on every call, not captured at construction.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.mvp.schedule.SessionTicketsPresenterImpl;
import com.brivivel.android.app.providers.datasets.ScheduleProvider;

import kotlin.jvm.internal.Intrinsics;

import rx.functions.Func1;

public final class SessionTicketUpdatesMapper<T, R> implements Func1
{
    public final SessionTicketsPresenterImpl presenter;

    @Override
    public Object call (Object schedule) {
        ScheduleFeature scheduleFeature = (ScheduleFeature) schedule;
        ScheduleProvider scheduleProvider = presenter.getScheduleProvider();
        // A null schedule throws here, after the provider is fetched but before it is asked for
        // updates.
        Intrinsics.checkNotNullExpressionValue(scheduleFeature, "schedule");
        return scheduleProvider.getSessionTicketUpdates(scheduleFeature, presenter.getSessionId());
    }

    public SessionTicketUpdatesMapper(SessionTicketsPresenterImpl impl) {
        presenter = impl;
    }
}
