package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.providers.timeline.SendingStatus;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/** An item of the timeline; {@code fake} marks one shown before the backend has it. */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({@JsonSubTypes.Type(value = TimeLinePost.class, name = "post"),
        @JsonSubTypes.Type(value = TimeLineDisplayGroup.class, name = "photos"),
        @JsonSubTypes.Type(value = TimeLinePhoto.class, name = "photo")})
public abstract class AbstractTimeLineContentItem {
    public String id;
    public String rev;
    public SendingStatus status = SendingStatus.SENT;
    public boolean fake;
}
