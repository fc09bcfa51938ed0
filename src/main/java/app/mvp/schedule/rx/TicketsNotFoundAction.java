/*
 * Rx error callback that passes the throwable on to the user tickets presenter's
 * onTicketsNotFound.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.mvp.schedule.UserTicketsPresenterImpl;

import kotlin.jvm.internal.Intrinsics;

import rx.functions.Action1;

public final class TicketsNotFoundAction<T> implements Action1<Throwable> {
    public final UserTicketsPresenterImpl presenter;

    public TicketsNotFoundAction(UserTicketsPresenterImpl userTicketsPresenterImpl) {
        this.presenter = userTicketsPresenterImpl;
    }

    @Override
    public final void call(Throwable obj) {
        Throwable error = obj;
        // A null throwable throws here, before the presenter is reached.
        Intrinsics.checkNotNullParameter(error, "ex");
        this.presenter.onTicketsNotFound(error);
    }
}
