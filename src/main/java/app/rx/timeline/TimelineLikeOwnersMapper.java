/*
 * Rx mapper that turns timeline details into an Observable emitting one list of the owners of its
 * likes. Hidden likes are removed first, then each remaining like is mapped to its owner.
 */
package app.rx.timeline;

import com.brivivel.android.app.model.timeline.TimelineDetails;

import rx.Observable;
import rx.functions.Func1;

public final class TimelineLikeOwnersMapper implements Func1 {
    public static final TimelineLikeOwnersMapper instance = new TimelineLikeOwnersMapper();

    @Override
    public Object call(Object o) {
        TimelineDetails details = (TimelineDetails) o;
        return Observable.from(details.likes)
                .filter(NotHiddenLikeFilter.instance)
                .map(LikeOwnerMapper.instance)
                .toList();
    }
}
