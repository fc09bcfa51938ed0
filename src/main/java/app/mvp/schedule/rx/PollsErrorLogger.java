package app.mvp.schedule.rx;

import d.v.d.i_2;

import rx.functions.Action1;

import s.a.a;

/**
 * Shared instance for polls errors. It never rethrows.
 */
public final class PollsErrorLogger<T> implements Action1
{

    public static final PollsErrorLogger instance = new PollsErrorLogger();

    @Override
    public void call (Object t) {
        final Throwable it = (Throwable) t;
        i_2.e(it, "t");
        Object[] args = new Object[0];
        // The throwable comes first, then a fixed message and an empty argument array.
        a.d.d(it, "Error while fetching/processing polls for session", args);
    }

}
