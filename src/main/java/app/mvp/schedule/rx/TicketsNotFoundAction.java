package app.mvp.schedule.rx;

import com.brivivel.android.app.mvp.schedule.UserTicketsPresenterImpl;

import d.v.d.i_2;

import rx.functions.Action1;

/**
 * Receives the tickets stream's error and passes the throwable to the presenter's
 * onTicketsNotFound.
 */
public final class TicketsNotFoundAction<T> implements Action1 {
    public final UserTicketsPresenterImpl presenter;

    public TicketsNotFoundAction(UserTicketsPresenterImpl userTicketsPresenterImpl) {
        this.presenter = userTicketsPresenterImpl;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        Throwable error = (Throwable) obj;
        i_2.e(error, "ex");
        this.presenter.onTicketsNotFound(error);
    }
}
