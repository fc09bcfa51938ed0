/*
 * Shared action that logs a failure to load the time zone list as an error, with no other
 * handling.
 */
package c.a.a.a.b.schedule.timezone;

import rx.functions.Action1;
import timber.log.Timber;

public final class TimezoneLoadErrorAction<T> implements Action1<Throwable> {
    public static final TimezoneLoadErrorAction INSTANCE = new TimezoneLoadErrorAction();

    public final void call(Throwable throwable) {
        Timber.e(throwable, "Failed to load list of timezones");
    }
}
