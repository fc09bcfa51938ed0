/*
 * Rx predicate that passes a ticket list only when it is non-empty and every ticket reports being
 * registered for sessions as exactly true.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.registration.RegistrationTicket;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

public final class AllTicketsRegisteredFilter<T, R> implements Func1<Object, Boolean> {
    /**
     * Shared stateless instance, so callers can reuse it instead of building new filters.
     */
    public static final AllTicketsRegisteredFilter INSTANCE = new AllTicketsRegisteredFilter<>();

    @Override
    public final Boolean call(Object obj) {
        List tickets = (List) obj;
        Object result;
        boolean allRegistered;
        Intrinsics.checkNotNullExpressionValue(tickets, "tickets");
        boolean registered = false;
        // An empty list yields false rather than the true an all-match test would give.
        if (!tickets.isEmpty()) {
            if (!tickets.isEmpty()) {
                Iterator it = tickets.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        allRegistered = true;
                        break;
                    }
                    // Comparing with Boolean.TRUE treats a null flag as unregistered, and the
                    // first null or false ends the scan with false; for example [true, null] gives
                    // false, while [true, true] gives true.
                    if (!Intrinsics.areEqual(((RegistrationTicket) it.next()).isRegisteredForSessions(), Boolean.TRUE)) {
                        allRegistered = false;
                        break;
                    }
                }
                if (allRegistered) {
                    registered = true;
                }
            } else {
                registered = true;
            }
            result = registered;
        } else {
            result = false;
        }
        return (Boolean) result;
    }
}
