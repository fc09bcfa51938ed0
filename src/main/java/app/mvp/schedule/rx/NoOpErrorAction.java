/*
 * Shared Rx callback that accepts any value and does nothing with it.
 */
package app.mvp.schedule.rx;

import rx.functions.Action1;

public final class NoOpErrorAction implements Action1
{
    public static final NoOpErrorAction instance = new NoOpErrorAction();

    // The error is deliberately ignored
    @Override
    public final void call (Object t) {}

}
