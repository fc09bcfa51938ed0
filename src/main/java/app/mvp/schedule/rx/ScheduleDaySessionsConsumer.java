/*
 * View callback that captures a session list and a time zone at construction and, when applied to
 * a schedule day view, delivers both together through onSessionListUpdated.
 */
package app.mvp.schedule.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.schedule.ScheduleDayPresenter;

import java.util.List;

import org.threeten.bp.ZoneId;

public final class ScheduleDaySessionsConsumer implements Consumer
{
    public final List sessions;
    public final ZoneId zone;

    @Override
    public final void accept (Object view) {
        ((ScheduleDayPresenter.View) view).onSessionListUpdated(sessions, zone);
    }

    public ScheduleDaySessionsConsumer(List sessions, ZoneId zone) {
        this.sessions = sessions;
        this.zone = zone;
    }
}
