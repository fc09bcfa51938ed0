/*
 * Forwards a swipe-to-refresh gesture to the attendee fragment's presenter, which does the reload;
 * the listener holds only the fragment reference and keeps no other state.
 */
package c.a.a.a.b.attendees.leaderboard;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivivel.android.app.fragments.attendees.AttendeeFragment;

public final class AttendeeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final AttendeeFragment fragment;

    public AttendeeRefreshListener(AttendeeFragment attendeeFragment) {
        this.fragment = attendeeFragment;
    }

    public final void onRefresh() {
        this.fragment.presenter.refresh();
    }
}
