package app.mvp.schedule.rx;

import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.registration.RegistrationTicket;
import com.brivivel.android.app.providers.extensions.ScheduleExtensionsKt;

import d.v.d.i_2;
import d.v.d.k_2;

import kotlin.jvm.functions.Function1;

/**
 * Keeps a session when the ticket is registered for it or allowed in it.
 */
public final class RegistrationSessionFilter extends k_2 implements Function1
{
    public final RegistrationTicket $ticket;

    @Override
    public Object invoke(Object p1) {
        Session session = (Session) p1;
        i_2.e(session, "session");

        boolean registered;
        boolean allowed;
        RegistrationTicket ticket;

        // isAllowed is consulted only when isRegistered is false.
        label: {
            registered = false;
            ticket = this.$ticket;
            i_2.d(ticket, "ticket");
            // For example, a registered session returns true without evaluating isAllowed.
            if (ScheduleExtensionsKt.isRegistered(session, ticket)) {
                registered = true;
            } else {
                ticket = this.$ticket;
                i_2.d(ticket, "ticket");
                if (ScheduleExtensionsKt.isAllowed(session, ticket)) {
                    allowed = true;
                    break label;
                }
            }
            allowed = false;
        }

        // At most one of the two flags is true here; each false path leaves both false.
        return registered || allowed;
    }

    public RegistrationSessionFilter(RegistrationTicket ticket) {
        super(1);
        this.$ticket = ticket;
    }
}
