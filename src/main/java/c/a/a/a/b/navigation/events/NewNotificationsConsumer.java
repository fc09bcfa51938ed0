/*
 * Carries a notification count fixed at construction and applies it to the activity of whichever
 * fragment it is later given.
 */
package c.a.a.a.b.navigation.events;

import androidx.core.util.Consumer;

import com.brivivel.android.app.fragments.base.BaseAppFragment;

public final class NewNotificationsConsumer implements Consumer<BaseAppFragment> {
    public final int newNotificationCount;

    public NewNotificationsConsumer(int count) {
        this.newNotificationCount = count;
    }

    public final void accept(BaseAppFragment baseAppFragment) {
        baseAppFragment.getBaseActivity().setHasNewNotifications(this.newNotificationCount);
    }
}
