/*
 * Error callback for poll loading that casts the value to a Throwable and logs it at error level
 * through Timber with a fixed message; nothing is rethrown.
 */
package app.mvp.schedule.rx;

import kotlin.jvm.internal.Intrinsics;

import rx.functions.Action1;

import timber.log.Timber;

public final class PollsErrorLogger<T> implements Action1
{

    public static final PollsErrorLogger instance = new PollsErrorLogger();

    @Override
    public void call (Object t) {
        final Throwable error = (Throwable) t;
        Intrinsics.checkNotNullParameter(error, "t");
        // The throwable comes first, then a fixed message.
        Timber.e(error, "Error while fetching/processing polls for session");
    }

}
