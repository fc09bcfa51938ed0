/*
 * Holds a show-or-hide flag fixed at construction and sets the notifications mark on the activity
 * of the fragment passed in.
 */
package c.a.a.a.b.navigation.events;

import androidx.core.util.Consumer;

import com.brivivel.android.app.fragments.base.BaseAppFragment;

public final class NotificationsMarkConsumer implements Consumer<BaseAppFragment> {
    public final boolean showNotifications;

    public NotificationsMarkConsumer(boolean showNotifications) {
        this.showNotifications = showNotifications;
    }

    public final void accept(BaseAppFragment baseAppFragment) {
        baseAppFragment.getBaseActivity().showNotificationsMark(this.showNotifications);
    }
}
