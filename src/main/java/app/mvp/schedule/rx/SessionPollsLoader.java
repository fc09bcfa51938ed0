/*
 * Rx action for the session interactivity presenter that takes each emitted poll list and delivers
 * it to the view by wrapping it in a PollsUpdateConsumer passed to withView.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.mvp.schedule.SessionInteractivityPresenterImpl;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import rx.functions.Action1;

public final class SessionPollsLoader<T> implements Action1
{
    public final SessionInteractivityPresenterImpl presenter;

    @Override
    public void call (Object polls) {
        final List pollList = (List) polls;
        // Throws on a null list before any view is touched.
        Intrinsics.checkNotNullParameter(pollList, "polls");
        presenter.withView(new PollsUpdateConsumer<>(pollList));
    }

    public SessionPollsLoader(SessionInteractivityPresenterImpl impl) {
        presenter = impl;
    }
}
