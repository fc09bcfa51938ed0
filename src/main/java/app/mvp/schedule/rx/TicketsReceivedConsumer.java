/*
 * Rx action that passes each emitted ticket list to the stored tickets view. When built with a
 * null view every emission is dropped; otherwise a null list throws before onTicketsReceived is
 * called.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.mvp.schedule.SessionTicketsPresenter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import rx.functions.Action1;

public final class TicketsReceivedConsumer<T> implements Action1
{
    public final SessionTicketsPresenter.View view;

    @Override
    public void call (Object t) {
        List tickets = (List) t;
        if (view != null) {
            Intrinsics.checkNotNullExpressionValue(tickets, "it");
            view.onTicketsReceived(tickets);
        }

    }

    public TicketsReceivedConsumer(SessionTicketsPresenter.View view) {
        this.view = view;
    }
}
