/*
 * View callback that, when applied to a schedule day view, reports that there are no tickets and
 * passes the email DataUtils extracts from the stored profile.
 */
package app.mvp.schedule.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.mvp.schedule.ScheduleDayPresenter;
import com.brivivel.android.app.utils.DataUtils;

public final class TicketsEmptyConsumer implements Consumer
{
    public final Profile profile;

    @Override
    public final void accept (Object view) {
        ((ScheduleDayPresenter.View) view).onTicketsEmpty(DataUtils.retrieveEmail(profile));
    }

    public TicketsEmptyConsumer(Profile profile) {
        this.profile = profile;
    }
}
