/*
 * Forwards a chosen navigation item to the navigation events presenter as an event.
 */
package c.a.a.a.b.navigation.events;

import androidx.core.util.Consumer;

import com.brivivel.android.app.adapters.navigation.NavigationItem;
import com.brivivel.android.app.fragments.slidingmenu.NavigationFragment;
import com.brivivel.android.app.model.events.Event;

public final class EventSelectedConsumer implements Consumer<NavigationItem> {
    public final NavigationFragment fragment;

    public EventSelectedConsumer(NavigationFragment navigationFragment) {
        this.fragment = navigationFragment;
    }

    public final void accept(NavigationItem navigationItem) {
        // The cast requires the item to wrap an Event; an item holding any other value throws
        // ClassCastException here.
        this.fragment.navigationEventsPresenter.onEventSelected((Event) navigationItem.get());
    }
}
