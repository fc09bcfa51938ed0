/*
 * Lists favourited items of six kinds, with one delegate per kind handed to the base feature-items
 * adapter. The sponsor, speaker, exhibitor, place and attendee delegates share the bookmark
 * controller. Sessions use the favourited-session delegate with the reminder controller. Either
 * controller may be null.
 */
package com.brivivel.android.app.adapters

import android.content.Context
import com.brivivel.android.app.adapters.delegates.AttendeeDelegate
import com.brivivel.android.app.adapters.delegates.ExhibitorDelegate
import com.brivivel.android.app.adapters.delegates.PlaceDelegate
import com.brivivel.android.app.adapters.delegates.SessionDelegate
import com.brivivel.android.app.adapters.delegates.SpeakerDelegate
import com.brivivel.android.app.adapters.delegates.SponsorDelegate
import com.brivivel.android.app.model.settings.HubSettings
import com.brivivel.android.app.widget.controller.FollowBookmarkController
import com.brivivel.android.app.widget.controller.SessionReminderController

public class FavoritesAdapter(context: Context,
                              hubSettings: HubSettings?,
                              bookmarkController: FollowBookmarkController?,
                              reminderController: SessionReminderController?)
    : BaseFeatureItemsAdapter(context,
                              SponsorDelegate.create(context, bookmarkController, true),
                              SpeakerDelegate.create(context, bookmarkController, true, false),
                              ExhibitorDelegate.create(context, bookmarkController, true),
                              SessionDelegate.favoritedSession(context, reminderController),
                              PlaceDelegate.create(context, bookmarkController, true),
                              AttendeeDelegate.create(context, bookmarkController, true)) {

    init {
        // Runs after the superclass constructor has received the delegates, so the settings are
        // applied before first use. A null value is passed on unchanged.
        updateSettings(hubSettings)
    }
}
