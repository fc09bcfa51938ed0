/*
 * View callback that holds a poll list captured at construction and, when applied to an
 * interactivity view, hands that list to onPollsUpdated.
 */
package app.mvp.schedule.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.schedule.SessionInteractivityPresenter;

import java.util.List;

public final class PollsUpdateConsumer<T> implements Consumer
{
    public final List polls;

    @Override
    public void accept (Object view) {
        ((SessionInteractivityPresenter.View) view).onPollsUpdated(polls);
    }


    public PollsUpdateConsumer(List polls) {
        this.polls = polls;
    }
}
