/*
 * Kotlin predicate over sessions that keeps a session if the stored ticket is registered for it
 * or, failing that, is allowed into it. The ticket is fixed at construction and shared by every
 * call.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.registration.RegistrationTicket;
import com.brivivel.android.app.providers.extensions.ScheduleExtensionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class RegistrationSessionFilter extends Lambda implements Function1
{
    public final RegistrationTicket ticket;

    @Override
    public Object invoke(Object sessionObj) {
        Session session = (Session) sessionObj;
        Intrinsics.checkNotNullParameter(session, "session");

        boolean registered;
        boolean allowed;
        RegistrationTicket ticket;

        // The labelled block computes two flags. A registered session sets registered, skips the
        // isAllowed check and leaves allowed false; otherwise allowed is true only if isAllowed
        // accepts the session. Example: registered gives true or false, so true; not registered
        // but allowed gives false or true, so true.
        label: {
            registered = false;
            ticket = this.ticket;
            // Throws here if the filter was built with a null ticket, so a null ticket fails on
            // the first session.
            Intrinsics.checkNotNullExpressionValue(ticket, "ticket");
            if (ScheduleExtensionsKt.isRegistered(session, ticket)) {
                registered = true;
            } else {
                ticket = this.ticket;
                Intrinsics.checkNotNullExpressionValue(ticket, "ticket");
                if (ScheduleExtensionsKt.isAllowed(session, ticket)) {
                    allowed = true;
                    break label;
                }
            }
            allowed = false;
        }

        return registered || allowed;
    }

    public RegistrationSessionFilter(RegistrationTicket ticket) {
        super(1);
        this.ticket = ticket;
    }
}
