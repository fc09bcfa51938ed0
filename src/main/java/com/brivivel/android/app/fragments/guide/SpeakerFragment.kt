/*
 * Shows a speaker's name and position above every session that lists the speaker's id among its
 * speakers. Sessions are gathered from all schedule features in the app stage config and grouped
 * by day in a BaseSessionsAdapter. The display timezone comes from the first schedule's settings.
 * A tapped session opens its own page with the timezone that the adapter used for it.
 */
package com.brivivel.android.app.fragments.guide

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.delegates.SessionDelegate
import com.brivivel.android.app.adapters.delegates.SessionTimeHeaderDelegate
import com.brivivel.android.app.adapters.guide.schedule.BaseSessionsAdapter
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.config.scheduleFeatures
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.mvp.schedule.ScheduleUtils
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.providers.extensions.displayTimeZone
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.params.SessionParams
import com.brivivel.android.app.ui.navigation.params.SpeakerParams
import com.brivivel.android.app.utils.AppStageInjectable
import javax.inject.Inject

/** A speaker's name and position, and their sessions in the event's schedules by day; a session opens its page. */
class SpeakerFragment : BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment {
    @Inject
    lateinit var appConfigsProvider: AppConfigsProvider

    @Inject
    lateinit var scheduleProvider: ScheduleProvider

    @Inject
    lateinit var scheduleConfigsProvider: ScheduleConfigsProvider

    override fun getLayoutResource() = R.layout.fragment_speaker

    override fun getParams(): SpeakerParams = params()

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val speaker = getParams().speaker
        view.findViewById<TextView>(R.id.title).text = speaker.name
        view.findViewById<TextView>(R.id.subtitle).text = speaker.position
        // The subclass changes only the grouping: sessions are sorted by day in the first
        // session's timezone, or with null when there is no session or no timezone provider.
        val adapter = object : BaseSessionsAdapter(headerDelegate = SessionTimeHeaderDelegate.forSpeaker(requireContext()),
                sessionDelegates = *arrayOf(SessionDelegate.relatedSession(requireContext(), null, false))) {
            override fun groupSessionsByStart(sessions: List<Session>) =
                    ScheduleUtils.sortSessionsByDay(sessions, sessions.firstOrNull()?.let { getTimezoneProvider()?.timezoneForSession(it) })
        }
        // With no loaded config the list is empty, and the screen shows only the name and
        // position.
        val schedules = appConfigsProvider.appStageConfig?.data()?.scheduleFeatures().orEmpty()
        // Only the first schedule's time zone type sets the display timezone.
        schedules.firstOrNull()?.let { adapter.setDisplayTimezone(it.displayTimeZone(scheduleConfigsProvider.scheduleTimeZoneType(it.id()))) }
        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // The session's featureId and the adapter's timezone for it go along, so the session page
        // shows the times this list showed.
        adapter.setSessionClickListener { session ->
            contentSwitcher().switchContent(ContentTypes.SESSION, SessionParams(session, session.featureId, null, adapter.timezoneForSession(session)))
        }
        // Sessions are read for each schedule's selected ticket, so only that ticket's sessions
        // are matched against the speaker's id.
        adapter.setItems(schedules.flatMap { schedule ->
            with(scheduleProvider) { schedule.getAllSessions(getSelectedTicket(schedule)) }.filter { speaker.id() in it.speakers() }.toList()
        })
    }
}
