/*
 * Holds a text post's content as plain public fields: creation and update times, the post text,
 * attachments, owner, hidden state and like count, 0 by default.
 */
package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.model.Hidden;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.timeline.attachment.Attachment;

import java.util.Date;
import java.util.List;

public class TimeLinePostContentEntry {
    public Date createdAt;
    public Date updatedAt;
    public PostAttrs attrs;
    public List<Attachment> attachments;
    public Attendee owner;
    public Hidden hidden;
    public int likesCount;

    public static class PostAttrs {
        public String text;
    }
}
