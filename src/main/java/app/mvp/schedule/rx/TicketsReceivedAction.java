/*
 * Rx callback that hands each emitted ticket list to the user tickets presenter's
 * onTicketsReceived.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.mvp.schedule.UserTicketsPresenterImpl;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import rx.functions.Action1;

public final class TicketsReceivedAction<T> implements Action1 {
    public final UserTicketsPresenterImpl presenter;

    public TicketsReceivedAction(UserTicketsPresenterImpl userTicketsPresenterImpl) {
        this.presenter = userTicketsPresenterImpl;
    }

    @Override
    public final void call(Object obj) {
        List tickets = (List) obj;
        // A null list fails this check with an exception, while an empty list is passed through
        // for the presenter to handle.
        Intrinsics.checkNotNullExpressionValue(tickets, "tickets");
        this.presenter.onTicketsReceived(tickets);
    }
}
