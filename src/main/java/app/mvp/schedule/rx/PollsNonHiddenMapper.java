/*
 * Rx mapper that turns a polls response into an Observable emitting one list of its items. Only
 * items the nonHidden predicate accepts are kept, and their order is preserved.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.PollsListResponse;
import com.brivivel.android.app.model.timeline.quickpoll.PollDataUtils;

import rx.Observable;
import rx.functions.Func1;

public final class PollsNonHiddenMapper<T, R> implements Func1 {

    public static final PollsNonHiddenMapper instance = new PollsNonHiddenMapper();

    @Override
    public Object call (Object o) {
        return Observable.from(((PollsListResponse) o).items)
                         .filter(PollDataUtils.nonHidden)
                         .toList();
    }


}
