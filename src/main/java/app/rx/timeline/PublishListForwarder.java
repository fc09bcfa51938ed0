package app.rx.timeline;

import java.util.List;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Forwards each emission to the subject's onNext as a List.
 */
public final class PublishListForwarder implements Action1 {
    public final PublishSubject subject;

    public PublishListForwarder(PublishSubject subject) {
        this.subject = subject;
    }

    /**
     * A non-List value fails the cast with ClassCastException.
     */
    @Override
    public void call(Object items) {
        subject.onNext((List) items);
    }
}
