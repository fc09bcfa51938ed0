/*
 * Opens the left navigation drawer when its view is clicked, reaching the drawer through the host
 * fragment's activity.
 */
package c.a.a.a.b.attendees.leaderboard;

import android.view.View;

import com.brivivel.android.app.activities.base.BaseNavigationDrawerActivity;
import com.brivivel.android.app.fragments.attendees.AttendeesHostFragment;

public final class OpenMenuClickListener implements View.OnClickListener {
    public final AttendeesHostFragment fragment;

    public OpenMenuClickListener(AttendeesHostFragment attendeesHostFragment) {
        this.fragment = attendeesHostFragment;
    }

    /**
     * The cast requires the host fragment to sit in a drawer activity; any other activity type
     * throws ClassCastException here.
     */
    public final void onClick(View view) {
        ((BaseNavigationDrawerActivity) this.fragment.getBaseActivity()).openLeftMenu();
    }
}
