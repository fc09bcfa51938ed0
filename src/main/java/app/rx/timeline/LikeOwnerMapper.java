/*
 * Rx mapper that takes the owner field from a timeline like, so a stream of likes becomes a stream
 * of owners.
 */
package app.rx.timeline;

import com.brivivel.android.app.model.timeline.TimelineDetails;

import rx.functions.Func1;

public final class LikeOwnerMapper implements Func1 {
    public static final LikeOwnerMapper instance = new LikeOwnerMapper();

    @Override
    public Object call(Object o) {
        TimelineDetails.Like like = (TimelineDetails.Like) o;
        return like.owner;
    }
}
