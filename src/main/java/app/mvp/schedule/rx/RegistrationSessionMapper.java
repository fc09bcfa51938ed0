/*
 * Kotlin mapper that turns a session into a registration session. It finds the registration
 * feature by the session's feature id in the schedule provider, reached through the combiner's
 * presenter, and builds the result with the stored ticket. When no registration matches the
 * feature id the result is null, so downstream steps must accept or drop nulls.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.registration.Registration;
import com.brivivel.android.app.model.registration.RegistrationTicket;
import com.brivivel.android.app.providers.datasets.ScheduleProvider;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class RegistrationSessionMapper extends Lambda implements Function1
{
    public final ScheduleRegistrationCombiner combiner;
    public final RegistrationTicket ticket;

    @Override
    public Object invoke(Object sessionObj) {
        Object registrationSession;

        Session session = (Session) sessionObj;
        Intrinsics.checkNotNullParameter(session, "session");
        // The provider is read from the combiner on every call rather than cached, so it reflects
        // the presenter's field at call time.
        ScheduleProvider scheduleProvider = this.combiner.presenter.scheduleProvider;
        String featureId = session.settings().featureId();
        // Throws if the session's settings report no feature id, before any lookup runs.
        Intrinsics.checkNotNullExpressionValue(featureId, "session.settings().featureId()");
        Registration registrationFeature = scheduleProvider.findRegistration(featureId);
        if (registrationFeature != null) {
            registrationSession = scheduleProvider.createRegistrationSession(session, registrationFeature, this.ticket);

        } else {
            registrationSession = null;
        }

        return registrationSession;
    }

    public RegistrationSessionMapper(ScheduleRegistrationCombiner combiner, RegistrationTicket ticket) {
        super(1);
        this.combiner = combiner;
        this.ticket = ticket;
    }
}
