/*
 * Hooks the leaderboard's swipe-to-refresh gesture to the presenter's leaderboard reload; the
 * presenter is read from the fragment on each pull, so it must be set before the first refresh.
 */
package c.a.a.a.b.attendees.leaderboard;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivivel.android.app.fragments.attendees.LeaderboardFragment;

public final class LeaderboardRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final LeaderboardFragment fragment;

    public LeaderboardRefreshListener(LeaderboardFragment leaderboardFragment) {
        this.fragment = leaderboardFragment;
    }

    public final void onRefresh() {
        this.fragment.presenter.reloadLeaderboard();
    }
}
