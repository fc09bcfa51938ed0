package com.brivivel.android.app.adapters.navigation;

import com.brivivel.android.app.adapters.sections.Item;

/** A row of the drawer: a feature of the event, or another event. */
public class NavigationItem extends Item {
    public final String title;

    public NavigationItem(Object value, String title) {
        super(value);
        this.title = title;
    }
}
