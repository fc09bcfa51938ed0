package com.brivivel.android.app.model.timeline;

import java.util.Map;

/** A photo post; the timeline shows photos in display groups. */
public class TimeLinePhoto extends AbstractTimeLineContentItem {
    public TimeLinePhotoContentEntry entry;
    /** The networks the user asked to share a new photo to, by name. */
    public Map<String, Boolean> sharedToMap;
}
