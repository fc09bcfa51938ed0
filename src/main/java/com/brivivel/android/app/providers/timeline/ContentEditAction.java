/*
 * A plain mutable record of one edit. The constructor only copies its arguments into public
 * fields, which callers can change later, such as status, which holds one of SENDING, SENT or
 * FAILED.
 */
package com.brivivel.android.app.providers.timeline;

import com.brivivel.android.app.model.timeline.attachment.Attachment;

import java.util.List;

/** An edit of a post or photo, kept until the backend's newer revision arrives. */
public class ContentEditAction {
    public String id;
    public String rev;
    public SendingStatus status;
    public String text;
    public List<Attachment> attachments;
    public boolean isPhoto;

    public ContentEditAction(String id, String rev, SendingStatus status, String text,
                             List<Attachment> attachments, boolean isPhoto) {
        this.id = id;
        this.rev = rev;
        this.status = status;
        this.text = text;
        this.attachments = attachments;
        this.isPhoto = isPhoto;
    }
}
