/*
 * Turns a picked attendee into navigation by asking the fragment's content switcher to show
 * attendee content.
 */
package c.a.a.a.b.attendees.leaderboard;

import androidx.core.util.Consumer;

import com.brivivel.android.app.fragments.attendees.AttendeeFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.ui.navigation.ContentTypes;
import com.brivivel.android.app.ui.navigation.params.AttendeeParams;

public final class AttendeeSelectedConsumer implements Consumer<Attendee> {
    public final AttendeeFragment fragment;

    public AttendeeSelectedConsumer(AttendeeFragment attendeeFragment) {
        this.fragment = attendeeFragment;
    }

    public final void accept(Attendee attendee) {
        // The attendee reaches the new content only through the params created from it here,
        // paired with the attendee content type.
        this.fragment.contentSwitcher().switchContent(ContentTypes.ATTENDEE, AttendeeParams.create(attendee));
    }
}
