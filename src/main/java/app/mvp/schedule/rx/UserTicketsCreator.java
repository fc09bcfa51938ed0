/*
 * Rx mapping function that turns an emitted schedule feature into whatever the user tickets
 * presenter's createUserTickets returns for it.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.mvp.schedule.UserTicketsPresenterImpl;

import kotlin.jvm.internal.Intrinsics;

import rx.functions.Func1;

public final class UserTicketsCreator<T, R> implements Func1 {
    public final UserTicketsPresenterImpl presenter;

    @Override
    public final Object call(Object obj) {
        ScheduleFeature scheduleFeature = (ScheduleFeature) obj;
        // The schedule must be non-null, because null throws here before the presenter is called.
        Intrinsics.checkNotNullExpressionValue(scheduleFeature, "schedule");
        return this.presenter.createUserTickets(scheduleFeature);
    }

    public UserTicketsCreator(UserTicketsPresenterImpl userTicketsPresenterImpl) {
        this.presenter = userTicketsPresenterImpl;
    }
}
