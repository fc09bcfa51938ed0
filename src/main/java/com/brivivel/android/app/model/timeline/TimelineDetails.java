/*
 * Holds a post's likes, each naming the attendee who liked it and its hidden state.
 */
package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.model.Hidden;
import com.brivivel.android.app.model.attendee.Attendee;

import java.util.List;

/** A post's details: who liked it. */
public class TimelineDetails {
    public List<Like> likes;

    public static class Like {
        public Attendee owner;
        public Hidden hidden;
    }
}
