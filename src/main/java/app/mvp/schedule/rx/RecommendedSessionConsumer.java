/*
 * View callback that carries one session fixed at construction and, when given a
 * recommended-session list view, asks it to show that session.
 */
package app.mvp.schedule.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.mvp.schedule.RecommendedSessionListPresenter;

public final class RecommendedSessionConsumer implements Consumer
{
    public final Session session;

    @Override
    public final void accept (Object view) {
        ((RecommendedSessionListPresenter.View) view).showRecommendedSession(session);
    }

    public RecommendedSessionConsumer(Session session) {
        this.session = session;
    }
}
