/*
 * Applies one (schedule, display timezone) pair to the schedule screen. It sends personal info,
 * updates the presenter's mode, then picks one of three branches from the selected ticket:
 * registration not yet launched, launched but not registered, or the normal schedule. The normal
 * branch groups all sessions by display-timezone day, shows the sorted dates, pushes a
 * notification mode, refreshes the now button, bookmarks, search and filter items, and once
 * restores a saved position or saves the day nearest now. The view is fetched again before each
 * call, so a detach partway through skips the later view calls while presenter state changes still
 * happen.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.fragments.schedule.timezone.wrappers.LocalDay;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeatureExtensionsKt;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.SessionExtensionsKt;
import com.brivivel.android.app.model.registration.RegistrationTicket;
import com.brivivel.android.app.mvp.schedule.NotificationMode;
import com.brivivel.android.app.mvp.schedule.SchedulePresenter;
import com.brivivel.android.app.mvp.schedule.SchedulePresenterImpl;
import com.brivivel.android.app.mvp.schedule.ScheduleViewPosition;
import com.brivivel.android.app.providers.extensions.ScheduleExtensionsKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;


import kotlin.Pair;
import kotlin.sequences.Sequence;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

import rx.functions.Action1;

public final class ScheduleUpdateAction<T> implements Action1 {
    /**
     * All state used here lives on this presenter: providers, view, notificationUpdates,
     * needRestoreViewPosition and scheduleId.
     */
    public final SchedulePresenterImpl presenter;

    @Override
    public final void call(Object obj) {
        Pair pair = (Pair) obj;
        ScheduleFeature scheduleFeature = (ScheduleFeature) pair.getFirst();
        Intrinsics.checkNotNullExpressionValue(scheduleFeature, "scheduleFeature");
        // This is the schedule's own zone, used for the today checks and the current time;
        // displayTimezone groups sessions into days and is passed to the view.
        ZoneId timezone = ScheduleExtensionsKt.getTimezone(scheduleFeature);
        ZoneId displayTimezone = (ZoneId) pair.getSecond();
        RegistrationTicket selectedTicket = this.presenter.scheduleProvider.getSelectedTicket(scheduleFeature);
        // The ticket appears in personal info only when the schedule has several tickets; with one
        // ticket null is sent, while selectedTicket still drives the branches below.
        RegistrationTicket registrationTicket = null;
        if (this.presenter.scheduleProvider.hasMultipleTickets(scheduleFeature)) {
            registrationTicket = selectedTicket;
        }
        SchedulePresenter.View view = (SchedulePresenter.View) this.presenter.getView();
        if (view != null) {
            view.onShowSchedulePersonalInfo(timezone, displayTimezone, registrationTicket);
        }
        // Runs before the branch choice, so the mode is updated in all three cases.
        this.presenter.updateMode(scheduleFeature, selectedTicket);
        // The not-launched check wins over the registration check. Both early branches hide
        // notifications and skip the schedule listing.
        if (selectedTicket != null && this.presenter.isInSRDidNotLaunchedYetState(selectedTicket)) {
            view = (SchedulePresenter.View) this.presenter.getView();
            if (view != null) {
                view.onRegistrationDidNotLaunched();
            }
            this.presenter.notificationUpdates.onNext(NotificationMode.HIDDEN);
        } else if (Intrinsics.areEqual(selectedTicket != null ? selectedTicket.getSessionRegistrationLaunched() : null, Boolean.TRUE) && Intrinsics.areEqual(selectedTicket.isRegisteredForSessions(), Boolean.FALSE)) {
            view = (SchedulePresenter.View) this.presenter.getView();
            if (view != null) {
                view.onRegisterForSessionsState(selectedTicket);
            }
            this.presenter.notificationUpdates.onNext(NotificationMode.HIDDEN);
        } else {
            // Computed against the schedule's own zone, not the display zone.
            boolean containsToday = this.presenter.containsToday(scheduleFeature, timezone);
            Sequence<Session> allSessions = ScheduleFeatureExtensionsKt.allSessions(scheduleFeature);
            // Sessions grouped by their start day in the display timezone
            LinkedHashMap sessionsByDay = new LinkedHashMap();
            // For example, with a display zone of UTC-5, a session at 02:00 UTC on the 10th is
            // grouped under the 9th.
            for (Iterator<Session> iterator = allSessions.iterator(); iterator.hasNext();) {
                Session session = iterator.next();
                LocalDate date = SessionExtensionsKt.startTimeRelativeTo(session, displayTimezone).toLocalDate();
                Object daySessions = sessionsByDay.get(date);
                if (daySessions == null) {
                    daySessions = new ArrayList();
                    sessionsByDay.put(date, daySessions);
                }
                ((List) daySessions).add(session);
            }
            ArrayList localDays = new ArrayList(sessionsByDay.size());
            for (Map.Entry entry : (Set<Map.Entry>) sessionsByDay.entrySet()) {
                Object key = entry.getKey();
                Intrinsics.checkNotNullExpressionValue(key, "it.key");
                localDays.add(new LocalDay((LocalDate) key, (List) entry.getValue()));
            }
            // Days are sorted ascending by date, and each LocalDay keeps its session list for
            // scrollToNearestDateTime.
            List<LocalDay> days = CollectionsKt.toList(CollectionsKt.sortedWith(localDays, (Comparator<LocalDay>) (a, b) -> a.getDate().compareTo(b.getDate())));
            ArrayList dayDates = new ArrayList(CollectionsKt.collectionSizeOrDefault(days, 10));
            for (LocalDay localDay : days) {
                dayDates.add(localDay.getDate());
            }
            List<LocalDate> dates = CollectionsKt.toList(dayDates);
            view = (SchedulePresenter.View) this.presenter.getView();
            if (view != null) {
                view.onShowSchedule(dates);
            }
            // Here the notification mode depends on the schedule and the selected ticket, unlike
            // the fixed HIDDEN of the early branches.
            this.presenter.notificationUpdates.onNext(this.presenter.getNotificationMode(scheduleFeature, selectedTicket));
            view = (SchedulePresenter.View) this.presenter.getView();
            if (view != null) {
                view.onUpdateNowButton(containsToday);
            }
            view = (SchedulePresenter.View) this.presenter.getView();
            if (view != null) {
                view.onShowBookmarks(this.presenter.isBookmarksAvailable(scheduleFeature));
            }
            // Search and filter use the provider's ticket-aware session list, not the allSessions
            // used for days; an empty list turns search off.
            List sessions = SequencesKt.toList(this.presenter.scheduleProvider.getAllSessions(scheduleFeature, selectedTicket));
            view = (SchedulePresenter.View) this.presenter.getView();
            if (view != null) {
                view.updateSearchMenuItem(!sessions.isEmpty());
            }
            view = (SchedulePresenter.View) this.presenter.getView();
            if (view != null) {
                view.updateFilterMenuItem(sessions, scheduleFeature, displayTimezone);
            }
            // The position step runs only once, because the flag is cleared first and later
            // emissions skip it.
            if (Intrinsics.areEqual(this.presenter.needRestoreViewPosition, Boolean.TRUE)) {
                this.presenter.needRestoreViewPosition = Boolean.FALSE;
                // A restorable position is applied and the method returns, so the nearest-day save
                // below runs only when nothing was restored. With no view the restore is dropped,
                // but the flag stays cleared.
                ScheduleViewPosition restoredPosition = this.presenter.restoredPosition(dates);
                if (restoredPosition != null) {
                    view = (SchedulePresenter.View) this.presenter.getView();
                    if (view != null) {
                        view.restorePosition(restoredPosition, this.presenter.containsToday(scheduleFeature, timezone));
                        return;
                    }
                    return;
                }
                // Now is taken in the schedule's zone, not the display zone; if no nearest day is
                // found, nothing is saved.
                LocalDateTime now = LocalDateTime.now(timezone);
                Intrinsics.checkNotNullExpressionValue(now, "LocalDateTime.now(scheduleTimeZone)");
                LocalDay nearestDay = this.presenter.scrollToNearestDateTime(days, now, false);
                if (nearestDay != null) {
                    this.presenter.scheduleConfigsProvider.saveSelectedDay(this.presenter.scheduleId, nearestDay.getDate());
                }
            }
        }
    }

    public ScheduleUpdateAction(SchedulePresenterImpl schedulePresenterImpl) {
        this.presenter = schedulePresenterImpl;
    }
}
