/*
 * Rx two-argument comparator that orders attendees with the stored attendee first and all others
 * by badge name in natural string order.
 */
package app.rx.timeline;

import com.brivivel.android.app.model.attendee.Attendee;

import rx.functions.Func2;

public final class AttendeeFirstComparator implements Func2 {
    public final Attendee attendee;

    public AttendeeFirstComparator(Attendee attendee) {
        this.attendee = attendee;
    }

    @Override
    public Integer call(Object o, Object o2) {
        Attendee a1 = (Attendee) o;
        Attendee a2 = (Attendee) o2;

        Attendee me = attendee;
        // With no stored attendee both id checks are skipped and only names decide. Example:
        // comparing me with another attendee returns -1, and the reverse pair returns 1.
        if (me != null && a1.id().equals(me.id())) {
            return -1;
        } else if (me != null && a2.id().equals(me.id())) {
            return 1;
        } else {
            return a1.badge().attrs().name().compareTo(a2.badge().attrs().name());
        }
    }
}
