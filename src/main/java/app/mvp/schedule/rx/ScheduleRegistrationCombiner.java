package app.mvp.schedule.rx;

import com.brivivel.android.app.data.reductor.TimeZoneSettings;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.SessionExtensionsKt;
import com.brivivel.android.app.model.registration.RegistrationTicket;
import com.brivivel.android.app.mvp.schedule.TicketRegistrationPresenterImpl;
import com.brivivel.android.app.providers.extensions.ScheduleExtensionsKt;

import d.s.g_2;
import d.v.d.i_2;
import d.z.u;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import k.a.u50.c1.h_2;

import kotlin.sequences.Sequence;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import r.x.c_2;

/**
 * Combines the schedules, the timezone settings and the ticket into ScheduleDisplayParams for the
 * ticket registration screen.
 */
public final class ScheduleRegistrationCombiner<T1, T2, T3, R> implements c_2 {
    public final TicketRegistrationPresenterImpl presenter;

    @Override // r.x.c_2
    public Object a(Object schedulesObj, Object settingsObj, Object ticketObj) {
        List schedules = (List) schedulesObj;
        TimeZoneSettings timezoneSettings = (TimeZoneSettings) settingsObj;
        RegistrationTicket ticket = (RegistrationTicket) ticketObj;
        i_2.d(schedules, "schedules");
        ArrayList arrayList = new ArrayList(h_2.F(schedules, 10));
        Iterator it = schedules.iterator();
        while (it.hasNext()) {
            arrayList.add(ScheduleExtensionsKt.getTimezone((ScheduleFeature) it.next()));
        }
        // If no schedule zone is found, the system default zone is used, so scheduleTimezone is
        // never null.
        ZoneId zoneId = (ZoneId) g_2.s(arrayList);
        if (zoneId == null) {
            zoneId = ZoneId.systemDefault();
        }
        ArrayList arrayList2 = new ArrayList(h_2.F(schedules, 10));
        Iterator it2 = schedules.iterator();
        while (it2.hasNext()) {
            arrayList2.add(timezoneSettings.displayTimeZoneFor((ScheduleFeature) it2.next()));
        }
        // The display zone falls back the same way; the days below are computed in this zone, not
        // in the schedule zone.
        ZoneId zoneId2 = (ZoneId) g_2.s(arrayList2);
        if (zoneId2 == null) {
            zoneId2 = ZoneId.systemDefault();
        }
        TicketRegistrationPresenterImpl ticketRegistrationPresenterImpl = this.presenter;
        // Allowed sessions depend on the presenter's registering ticket ID as it stands when this
        // runs.
        Sequence allowedSessions = ticketRegistrationPresenterImpl.getAllowedSessions(schedules,
                TicketRegistrationPresenterImpl.access$getRegisteringTicketID$p(ticketRegistrationPresenterImpl));
        // Allowed sessions grouped by their start day in the display timezone
        LinkedHashMap sessionsByDay = new LinkedHashMap();
        for (Iterator it3 = allowedSessions.iterator(); it3.hasNext();) {
            Object session = it3.next();
            // Example: a session at 23:30 UTC shown in a UTC+2 zone starts at 01:30 the next day,
            // so it is grouped under that next day.
            LocalDate date = SessionExtensionsKt.startTimeRelativeTo((Session) session, zoneId2).toLocalDate();
            Object daySessions = sessionsByDay.get(date);
            if (daySessions == null) {
                daySessions = new ArrayList();
                sessionsByDay.put(date, daySessions);
            }
            ((List) daySessions).add(session);
        }
        // Only days with at least one allowed session become dates; no allowed sessions gives an
        // empty date list.
        List dates = g_2.g0(g_2.Z(sessionsByDay.keySet()));
        // These sessions come from all passed schedules and are checked against the ticket,
        // separately from the day grouping above.
        List registrationSessions = u.l(u.i(u.c(u.f(g_2.d(schedules), AllSessionsMapper.INSTANCE),
                new RegistrationSessionFilter(ticket)), new AllSessionsConverter(this, ticket)));
        i_2.d(zoneId, "scheduleTimezone");
        i_2.d(zoneId2, "displayTimezone");
        return new TicketRegistrationPresenterImpl.ScheduleDisplayParams(registrationSessions, dates, zoneId, zoneId2);
    }

    public ScheduleRegistrationCombiner(TicketRegistrationPresenterImpl ticketRegistrationPresenterImpl) {
        this.presenter = ticketRegistrationPresenterImpl;
    }
}
