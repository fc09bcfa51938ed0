/*
 * Reports a click on the attendees title to the host fragment's presenter, which owns the
 * response; the listener itself only holds the fragment.
 */
package c.a.a.a.b.attendees.leaderboard;

import android.view.View;

import com.brivivel.android.app.fragments.attendees.AttendeesHostFragment;

public final class TitleClickListener implements View.OnClickListener {
    public final AttendeesHostFragment fragment;

    public TitleClickListener(AttendeesHostFragment attendeesHostFragment) {
        this.fragment = attendeesHostFragment;
    }

    public final void onClick(View view) {
        this.fragment.presenter.onTitleClicked();
    }
}
