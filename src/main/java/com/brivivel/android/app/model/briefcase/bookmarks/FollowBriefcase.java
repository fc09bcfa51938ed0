/*
 * Records a bookmark on a guide item within one event; the hidden flag marks a bookmark as
 * removed.
 */
package com.brivivel.android.app.model.briefcase.bookmarks;

import com.brivivel.android.app.data.Followable;
import com.brivivel.android.app.model.briefcase.Briefcase;

/** A bookmark on a guide item; a hidden one is a removed bookmark. */
public class FollowBriefcase extends Briefcase {
    private final String eventId;
    private final boolean hidden;

    public FollowBriefcase(String eventId, String targetId, boolean hidden) {
        super(targetId);
        this.eventId = eventId;
        this.hidden = hidden;
    }

    /**
     * follow true gives a visible bookmark, and false a hidden one, which is a removal.
     */
    public static FollowBriefcase create(String eventId, Followable followable, boolean follow) {
        return new FollowBriefcase(eventId, followable.getId(), !follow);
    }

    public String getEventId() {
        return eventId;
    }

    public boolean isBriefcaseHidden() {
        return hidden;
    }
}
