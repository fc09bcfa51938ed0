/*
 * Combines the schedule list, timezone settings and registration ticket into display parameters
 * for ticket registration. It takes a schedule timezone and a display timezone from the first
 * schedule, falling back to the device default. It groups the presenter's allowed sessions by
 * start day in the display timezone to get sorted dates. It builds the registration session list
 * from all sessions of all schedules, filtered and mapped for the ticket, and packs everything
 * into one ScheduleDisplayParams.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.data.reductor.TimeZoneSettings;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.SessionExtensionsKt;
import com.brivivel.android.app.model.registration.RegistrationTicket;
import com.brivivel.android.app.mvp.schedule.TicketRegistrationPresenterImpl;
import com.brivivel.android.app.providers.extensions.ScheduleExtensionsKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;


import kotlin.sequences.Sequence;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import rx.functions.Func3;

public final class ScheduleRegistrationCombiner<T1, T2, T3, R> implements Func3 {
    /**
     * Supplies the allowed sessions and the registering ticket id, and is handed to
     * RegistrationSessionMapper.
     */
    public final TicketRegistrationPresenterImpl presenter;

    @Override
    public Object call(Object schedulesObj, Object settingsObj, Object ticketObj) {
        List schedules = (List) schedulesObj;
        TimeZoneSettings timezoneSettings = (TimeZoneSettings) settingsObj;
        RegistrationTicket ticket = (RegistrationTicket) ticketObj;
        Intrinsics.checkNotNullExpressionValue(schedules, "schedules");
        ArrayList scheduleTimezones = new ArrayList(CollectionsKt.collectionSizeOrDefault(schedules, 10));
        Iterator scheduleIterator = schedules.iterator();
        while (scheduleIterator.hasNext()) {
            scheduleTimezones.add(ScheduleExtensionsKt.getTimezone((ScheduleFeature) scheduleIterator.next()));
        }
        // Only the first schedule's zone is used; with no schedules firstOrNull returns null and
        // the device default applies.
        ZoneId scheduleTimezone = (ZoneId) CollectionsKt.firstOrNull(scheduleTimezones);
        if (scheduleTimezone == null) {
            scheduleTimezone = ZoneId.systemDefault();
        }
        ArrayList displayTimezones = new ArrayList(CollectionsKt.collectionSizeOrDefault(schedules, 10));
        Iterator displayScheduleIterator = schedules.iterator();
        while (displayScheduleIterator.hasNext()) {
            // The display zone comes from the user's timezone settings rather than the schedule
            // itself, so it can differ from scheduleTimezone.
            displayTimezones.add(timezoneSettings.displayTimeZoneFor((ScheduleFeature) displayScheduleIterator.next()));
        }
        ZoneId displayTimezone = (ZoneId) CollectionsKt.firstOrNull(displayTimezones);
        if (displayTimezone == null) {
            displayTimezone = ZoneId.systemDefault();
        }
        Sequence allowedSessions = this.presenter.getAllowedSessions(schedules,
                this.presenter.getRegisteringTicketID());
        // Allowed sessions grouped by their start day in the display timezone
        LinkedHashMap sessionsByDay = new LinkedHashMap();
        // Days are taken in the display zone, so a session starting at 23:30 UTC falls on the next
        // day when the display zone is UTC+2.
        for (Iterator sessionIterator = allowedSessions.iterator(); sessionIterator.hasNext();) {
            Object session = sessionIterator.next();
            LocalDate date = SessionExtensionsKt.startTimeRelativeTo((Session) session, displayTimezone).toLocalDate();
            Object daySessions = sessionsByDay.get(date);
            if (daySessions == null) {
                daySessions = new ArrayList();
                sessionsByDay.put(date, daySessions);
            }
            ((List) daySessions).add(session);
        }
        // Only the day keys are kept, and sorting makes the days ascending whatever order the
        // sessions arrived in.
        List dates = CollectionsKt.toList(CollectionsKt.sorted(sessionsByDay.keySet()));
        // Registration sessions come from every session of every schedule, not from
        // allowedSessions. RegistrationSessionFilter keeps those that match the ticket,
        // RegistrationSessionMapper converts them, and mapNotNull drops null results. toList
        // evaluates the lazy sequence fully here.
        List registrationSessions = SequencesKt.toList(SequencesKt.mapNotNull(SequencesKt.filter(SequencesKt.flatMap(CollectionsKt.asSequence(schedules), AllSessionsMapper.instance),
                new RegistrationSessionFilter(ticket)), new RegistrationSessionMapper(this, ticket)));
        // Both zones are non-null by now thanks to the fallbacks, and these checks guard the
        // constructor's non-null parameters.
        Intrinsics.checkNotNullExpressionValue(scheduleTimezone, "scheduleTimezone");
        Intrinsics.checkNotNullExpressionValue(displayTimezone, "displayTimezone");
        // The fields are, in order, the sessions, sorted dates, schedule zone and display zone;
        // TicketRegistrationSessionsAction reads them back through their getters.
        return new TicketRegistrationPresenterImpl.ScheduleDisplayParams(registrationSessions, dates, scheduleTimezone, displayTimezone);
    }

    public ScheduleRegistrationCombiner(TicketRegistrationPresenterImpl ticketRegistrationPresenterImpl) {
        this.presenter = ticketRegistrationPresenterImpl;
    }
}
