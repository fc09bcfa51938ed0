/*
 * Static helper that casts an untyped view to the recommended-session list view and attaches it to
 * the given presenter.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.mvp.schedule.RecommendedSessionListPresenter;

public final class RecommendedSessionAttacher {

    public static void attachView(RecommendedSessionListPresenter presenter, Object view) {
        // A view of another type throws ClassCastException here.
        presenter.attachView((RecommendedSessionListPresenter.View) view);
    }
}
