package app.mvp.schedule.rx;

import kotlin.jvm.internal.Intrinsics;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Shared instance for polls errors. It never rethrows.
 */
public final class PollsErrorLogger<T> implements Action1
{

    public static final PollsErrorLogger instance = new PollsErrorLogger();

    @Override
    public void call (Object t) {
        final Throwable error = (Throwable) t;
        Intrinsics.checkNotNullParameter(error, "t");
        Object[] args = new Object[0];
        // The throwable comes first, then a fixed message and an empty argument array.
        Timber.e(error, "Error while fetching/processing polls for session", args);
    }

}
