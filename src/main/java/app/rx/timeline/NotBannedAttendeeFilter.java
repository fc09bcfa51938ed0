/*
 * Rx predicate that lets an attendee through only when it is not flagged as banned.
 */
package app.rx.timeline;

import com.brivivel.android.app.model.attendee.Attendee;

import rx.functions.Func1;

public final class NotBannedAttendeeFilter implements Func1 {
    public static final NotBannedAttendeeFilter instance = new NotBannedAttendeeFilter();

    @Override
    public Boolean call(Object o) {
        Attendee attendee = (Attendee) o;
        return !attendee.banned();
    }
}
