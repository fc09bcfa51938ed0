/*
 * Logs errors from the app search stream as warnings and does nothing further, so nothing is shown
 * to the user.
 */
package c.a.a.a.b.navigation.events;

import rx.functions.Action1;
import timber.log.Timber;

public final class AppSearchErrorAction implements Action1<Throwable> {
    public static final AppSearchErrorAction INSTANCE = new AppSearchErrorAction();

    public final void call(Throwable throwable) {
        Timber.w(throwable, "some error during listening for app search");
    }
}
