package com.brivivel.android.app.model.timeline;

public class TimeLinePost extends AbstractTimeLineContentItem {
    public TimeLinePostContentEntry entry;
}
