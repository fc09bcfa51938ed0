package com.brivivel.android.app.model.timeline;

import java.util.Map;

public class TimeLinePost extends AbstractTimeLineContentItem {
    public TimeLinePostContentEntry entry;
    /** The networks the user asked to share a new post to, by name. */
    public Map<String, Boolean> sharedToMap;
}
