/*
 * Casts the emitted value to Throwable before handing it on; under the Rx contract the subject
 * terminates after onError and emits nothing more.
 */
package app.rx.timeline;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Forwards each emission to the subject's onError.
 */
public final class SubjectErrorForwarder implements Action1 {
    public final PublishSubject subject;

    public SubjectErrorForwarder(PublishSubject subject) {
        this.subject = subject;
    }

    @Override
    public void call(Object o) {
        subject.onError((Throwable) o);
    }
}
