/*
 * Rx mapper from the app stage config to a Boolean that says whether past sessions should be
 * marked, computed by ScheduleUtils from the config's data.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.mvp.schedule.ScheduleUtils;

import rx.functions.Func1;

public final class PastSessionsIndicatorMapper implements Func1
{
    public static final PastSessionsIndicatorMapper instance = new PastSessionsIndicatorMapper();

    @Override
    public final Object call (Object stage) {
        return ScheduleUtils.shouldIndicatePastSessions(((AppStageConfig) stage).data());
    }



}
