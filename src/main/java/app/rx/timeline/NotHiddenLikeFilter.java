/*
 * Rx predicate that keeps a timeline like only when its hidden status reports false, so likes
 * marked hidden are dropped.
 */
package app.rx.timeline;

import com.brivivel.android.app.model.timeline.TimelineDetails;

import rx.functions.Func1;

public final class NotHiddenLikeFilter implements Func1 {
    public static final NotHiddenLikeFilter instance = new NotHiddenLikeFilter();

    @Override
    public Boolean call(Object o) {
        TimelineDetails.Like like = (TimelineDetails.Like) o;
        return !like.hidden.status();
    }
}
