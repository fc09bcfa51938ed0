/*
 * Bridges a stream to the schedule day presenter by handing withView a method reference to the
 * view's onLogout. The cast fixes the reference's type as a Consumer of the day view.
 */
package app.mvp.schedule.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.schedule.ScheduleDayPresenter;
import com.brivivel.android.app.mvp.schedule.ScheduleDayPresenterImpl;

import rx.functions.Action1;

/**
 * Any emission triggers onLogout. The value itself is never read.
 */
public final class ScheduleDayLogoutAction implements Action1
{
    public final ScheduleDayPresenterImpl presenter;

    @Override
    public final void call (Object value) {
        presenter.withView((Consumer<ScheduleDayPresenter.View>) ScheduleDayPresenter.View::onLogout);
    }

    public ScheduleDayLogoutAction(ScheduleDayPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
