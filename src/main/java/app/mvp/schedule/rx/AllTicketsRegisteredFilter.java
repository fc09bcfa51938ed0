package app.mvp.schedule.rx;

import com.brivivel.android.app.model.registration.RegistrationTicket;

import d.v.d.i_2;

import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

/**
 * Emits true only when the list is non-empty and every ticket passes the registered-for-sessions
 * check.
 */
public final class AllTicketsRegisteredFilter<T, R> implements Func1 {
    public static final AllTicketsRegisteredFilter INSTANCE = new AllTicketsRegisteredFilter<>();

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        List list = (List) obj;
        Object result;
        boolean allRegistered;
        i_2.d(list, "tickets");
        boolean registered = false;
        // An empty list yields false, so having no tickets never counts as all registered.
        if (!list.isEmpty()) {
            if (!list.isEmpty()) {
                Iterator it = list.iterator();
                while (true) {
                    // The scan stops at the first ticket that fails the check.
                    if (!it.hasNext()) {
                        allRegistered = true;
                        break;
                    }
                    if (!i_2.a(((RegistrationTicket) it.next()).isRegisteredForSessions(), Boolean.TRUE)) {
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
        return result;
    }
}
