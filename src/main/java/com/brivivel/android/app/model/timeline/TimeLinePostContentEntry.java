package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.model.attendee.Attendee;

public class TimeLinePostContentEntry {
    public String createdAt;
    public PostAttrs attrs;
    public Attendee owner;
    public int likesCount;

    public static class PostAttrs {
        public String text;
    }
}
