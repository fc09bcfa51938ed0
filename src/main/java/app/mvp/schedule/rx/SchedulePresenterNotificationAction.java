/*
 * Rx action that picks which schedule notification to show from a Kotlin Pair of an empty flag and
 * a notification mode. An empty schedule always hides the notification; otherwise the mode's
 * ordinal chooses between hiding, the modification-disabled notice and the no-ticket notice. Every
 * branch reads the presenter's view afresh and skips the call when the view is null.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.mvp.schedule.NotificationMode;
import com.brivivel.android.app.mvp.schedule.SchedulePresenter;
import com.brivivel.android.app.mvp.schedule.SchedulePresenterImpl;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import rx.functions.Action1;

public final class SchedulePresenterNotificationAction<T> implements Action1
{
    public final SchedulePresenterImpl presenter;

    @Override
    public void call (Object o) {
        Pair pair = (Pair) o;
        Boolean isEmpty = (Boolean) pair.component1();
        NotificationMode mode = (NotificationMode) pair.component2();

        // Throws if the pair carries a null flag, before it is unboxed.
        Intrinsics.checkNotNullExpressionValue(isEmpty, "isEmpty");
        if (isEmpty) {
            SchedulePresenter.View view = (SchedulePresenter.View) presenter.getView();

            if (view != null) {
                view.onHideNotification();
            }
        } else {

            // A missing mode falls through to hiding the notification
            int ordinal = mode != null ? mode.ordinal() : -1;

            // The branches follow enum declaration order: ordinal 0 hides, 1 shows modification
            // disabled, 2 shows no ticket, so reordering the NotificationMode constants changes
            // which notice appears. Example: a non-empty schedule with a mode of ordinal 1 calls
            // onShowModificationDisabledNotification.
            switch (ordinal) {
                case 0: {
                    SchedulePresenter.View view = (SchedulePresenter.View) presenter.getView();

                    if (view != null) {
                        view.onHideNotification();
                    }

                    return;
                }
                case 1: {
                    SchedulePresenter.View view = (SchedulePresenter.View) presenter.getView();

                    if (view != null) {
                        view.onShowModificationDisabledNotification();
                    }

                    return;
                }
                case 2: {
                    SchedulePresenter.View view = (SchedulePresenter.View) presenter.getView();

                    if (view != null) {
                        view.onShowNoTicketNotification();
                    }

                    return;
                }
                // Reached by a null mode (ordinal -1) or by any ordinal above 2; both hide the
                // notification.
                default: {
                    SchedulePresenter.View view = (SchedulePresenter.View) presenter.getView();

                    if (view != null) {
                        view.onHideNotification();
                    }
                }
            }
        }

    }

    public SchedulePresenterNotificationAction(SchedulePresenterImpl impl) {
        presenter = impl;
    }
}
