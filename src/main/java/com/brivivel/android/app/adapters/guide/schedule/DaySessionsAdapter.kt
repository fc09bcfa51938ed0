/*
 * Configures the base sessions adapter for a single schedule day, using the schedule header
 * delegate and two session delegates: one for registration sessions and one for day sessions with
 * the optional reminder controller. No timezone is passed, so no provider is set until
 * setDisplayTimezone is called.
 */
package com.brivivel.android.app.adapters.guide.schedule

import android.content.Context

import com.brivivel.android.app.adapters.delegates.RegistrationSessionDelegate
import com.brivivel.android.app.adapters.delegates.SessionDelegate
import com.brivivel.android.app.adapters.delegates.SessionTimeHeaderDelegate
import com.brivivel.android.app.widget.controller.SessionReminderController

class DaySessionsAdapter(context: Context,
                         sessionReminderController: SessionReminderController?) :

        BaseSessionsAdapter(
                headerDelegate = SessionTimeHeaderDelegate.forScheduleSessions(context),
                sessionDelegates = *arrayOf(
                        RegistrationSessionDelegate(context),
                        SessionDelegate.daySession(context, sessionReminderController))) {
}
