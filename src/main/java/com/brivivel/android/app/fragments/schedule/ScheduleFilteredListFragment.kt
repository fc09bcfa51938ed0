/*
 * Lists a schedule's sessions for the selected ticket, filtered by track through checkboxes built
 * from those sessions. onViewCreated loads the sessions once from ScheduleProvider and sets the
 * display time zone from the schedule config. It then adds one checkbox per distinct track, plus
 * one for sessions without a track. Each toggle edits the filter's track set and refilters through
 * showSessions. If the feature id names no schedule, the fragment closes before any of this runs.
 */
package com.brivivel.android.app.fragments.schedule

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.guide.schedule.FilteredSessionsAdapter
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.fragments.guide.filter.ScheduleFilteredListParams
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.providers.extensions.displayTimeZone
import com.brivivel.android.app.utils.AppStageInjectable
import javax.inject.Inject
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.params.SessionParams

/** The schedule's sessions of the tracks picked on top, by day. */
class ScheduleFilteredListFragment : BaseAppFragmentKt(), AppStageInjectable {
    @Inject
    lateinit var scheduleProvider: ScheduleProvider

    @Inject
    lateinit var scheduleConfigsProvider: ScheduleConfigsProvider

    private lateinit var adapter: FilteredSessionsAdapter
    /**
     * Loaded once in onViewCreated; showSessions only filters this list and never reloads it.
     */
    private var sessions = emptyList<Session>()

    override fun getLayoutResource() = R.layout.fragment_schedule_filtered_list

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = params<ScheduleFilteredListParams>()
        // closeFragment returns before the adapter exists, so nothing below runs.
        val schedule = scheduleProvider.findSchedule(params.featureId) ?: return closeFragment()
        sessions = with(scheduleProvider) { schedule.getAllSessions(getSelectedTicket(schedule)).toList() }
        adapter = FilteredSessionsAdapter(requireContext(), null, false)
        adapter.setDisplayTimezone(schedule.displayTimeZone(scheduleConfigsProvider.scheduleTimeZoneType(schedule.id())))
        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        adapter.setSessionClickListener { session ->
            contentSwitcher().switchContent(ContentTypes.SESSION, SessionParams(session, params.featureId, null, adapter.timezoneForSession(session)))
        }
        // Tracks appear in first-seen order without duplicates, then NO_TRACK last. For example,
        // sessions with tracks [A, B] and [B] give boxes A, B and the no-track box.
        val tracks = view.findViewById<LinearLayout>(R.id.tracks)
        (sessions.flatMap { it.track() }.distinct() + NO_TRACK).forEach { track ->
            tracks.addView(CheckBox(context).apply {
                text = if (track == NO_TRACK) getString(R.string.no_track) else track
                // A box starts checked when its track is already in the params' filteredTracks.
                isChecked = track in params.filterData.filteredTracks
                // The toggle adds or removes the track in the params' set, then refilters the
                // whole loaded list.
                setOnCheckedChangeListener { _, checked ->
                    params.filterData.filteredTracks.apply { if (checked) add(track) else remove(track) }
                    showSessions()
                }
            })
        }
        showSessions()
    }

    private fun showSessions() {
        adapter.setItems(sessions.filter { params<ScheduleFilteredListParams>().filterData.check(it) })
    }

    private companion object {
        /**
         * The filter key for the box of sessions without a track; that box shows R.string.no_track
         * instead of this key.
         */
        const val NO_TRACK = "id_none"
    }
}
