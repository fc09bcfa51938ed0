/*
 * Rx error callback that logs a failed registration session fetch through Timber at error level,
 * keeping the throwable's stack trace.
 */
package app.mvp.schedule.rx;

import rx.functions.Action1;

import timber.log.Timber;

public final class RegistrationSessionErrorLogger implements Action1 {
    public static final RegistrationSessionErrorLogger INSTANCE = new RegistrationSessionErrorLogger();

    @Override
    public final void call(Object obj) {
        Timber.e((Throwable) obj, "Failed to fetch registration session");
    }
}
