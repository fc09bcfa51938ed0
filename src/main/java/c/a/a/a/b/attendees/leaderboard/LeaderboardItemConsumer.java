/*
 * Passes a tapped leaderboard entry straight to the leaderboard fragment's presenter, which
 * decides what the click does; the consumer keeps no state beyond the fragment reference.
 */
package c.a.a.a.b.attendees.leaderboard;

import androidx.core.util.Consumer;

import com.brivivel.android.app.fragments.attendees.LeaderboardFragment;
import com.brivivel.android.app.model.attendee.LeaderboardAttendee;

public final class LeaderboardItemConsumer implements Consumer<LeaderboardAttendee> {
    public final LeaderboardFragment fragment;

    public LeaderboardItemConsumer(LeaderboardFragment leaderboardFragment) {
        this.fragment = leaderboardFragment;
    }

    public final void accept(LeaderboardAttendee leaderboardAttendee) {
        this.fragment.presenter.onItemClicked(leaderboardAttendee);
    }
}
