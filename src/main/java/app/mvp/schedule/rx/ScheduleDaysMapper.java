/*
 * Rx mapper that flattens a schedule feature into one Observable of all sessions across its days,
 * using DaySessionsMapper to expand each day.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;

import rx.Observable;
import rx.functions.Func1;

public final class ScheduleDaysMapper implements Func1
{
    public static final ScheduleDaysMapper instance = new ScheduleDaysMapper();

    @Override
    public final Object call (Object scheduleFeature) {
        return Observable.from(((ScheduleFeature) scheduleFeature).days()).flatMap(DaySessionsMapper.instance);
    }



}
