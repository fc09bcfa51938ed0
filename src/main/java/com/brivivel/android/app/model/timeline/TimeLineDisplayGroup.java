package com.brivivel.android.app.model.timeline;

import java.util.List;

/** Photos shown together as one timeline item. */
public class TimeLineDisplayGroup extends AbstractTimeLineContentItem {
    public List<TimeLinePhoto> entry;

    private TimeLineDisplayGroup() {
    }

    public TimeLineDisplayGroup(List<TimeLinePhoto> entry) {
        this.entry = entry;
    }
}
