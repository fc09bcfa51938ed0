/*
 * Rx action that unpacks an Android Pair from the stream and sends the stored view the first
 * element as the recommended session list and the second as the time zone.
 */
package app.mvp.schedule.rx;

import android.util.Pair;

import com.brivivel.android.app.mvp.schedule.RecommendedSessionListPresenter;

import java.util.List;

import org.threeten.bp.ZoneId;

import rx.functions.Action1;

public final class RecommendationsUpdateAction implements Action1
{
    public final RecommendedSessionListPresenter.View view;

    @Override
    public final void call (Object arg) {
        final Pair pair = (Pair) arg;
        view.onRecommendationsUpdated((List) pair.first, (ZoneId) pair.second);
    }


    public RecommendationsUpdateAction(RecommendedSessionListPresenter.View view) {
        this.view = view;
    }
}
