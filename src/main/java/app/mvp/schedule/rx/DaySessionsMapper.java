/*
 * Rx mapper that expands one day into an Observable emitting each of its sessions, for use with
 * flatMap over days.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.features.items.Day;

import rx.Observable;
import rx.functions.Func1;

public final class DaySessionsMapper implements Func1
{
    public static final DaySessionsMapper instance = new DaySessionsMapper();

    @Override
    public final Object call (Object object) {
        return Observable.from(((Day) object).sessions());
    }


}
