/*
 * Shows one schedule day's sessions in a list with sticky headers, fed by a ScheduleDayPresenter
 * bound to the feature id and date from the params. The presenter pushes sessions, time zone and
 * empty-state texts through the View callbacks. When the parent is a ScheduleFragment, this
 * fragment reports each list update to onDayShown, saves its scroll position on pause, and takes
 * scroll requests through scrollToSession and scrollTo. The list, adapter and sticky header are
 * set up before the presenter is attached, since the callbacks use them.
 */
package com.brivivel.android.app.fragments.schedule

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.guide.schedule.DaySessionsAdapter
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.schedule.ScheduleDayPresenter
import com.brivivel.android.app.mvp.schedule.ScheduleDayPresenterImpl
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.params.SessionParams
import com.brivivel.android.app.ui.navigation.params.ScheduleDayParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.widget.StickyHeaderLayout
import com.brivivel.android.app.widget.controller.SessionReminderController
import javax.inject.Inject
import org.threeten.bp.ZoneId

/** One day of the schedule: its sessions under sticky start-time headers. */
class DayFragment : BaseAppFragmentKt(), ParametrizedFragment, AppStageInjectable, ScheduleDayPresenter.View {
    @Inject
    lateinit var presenter: ScheduleDayPresenterImpl

    @Inject
    lateinit var reminderController: SessionReminderController

    /**
     * Readable from outside so the parent can check whether a page holds any items before
     * scrolling it.
     */
    lateinit var adapter: DaySessionsAdapter
        private set

    private lateinit var list: RecyclerView

    /**
     * Holds the last value from onRegistrationEnabled and is false until then; it decides whether
     * onTicketsEmpty may change the empty text.
     */
    private var registrationVisible = false

    override fun getParams(): ScheduleDayParams = params()

    override fun getLayoutResource() = R.layout.fragment_schedule_day

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter gets the reminder controller only when the parent is a ScheduleFragment with
        // bookmarks visible; any other parent gives it null.
        adapter = DaySessionsAdapter(requireContext(), reminderController.takeIf { (parentFragment as? ScheduleFragment)?.bookmarksVisible == true })
        list = view.findViewById(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // Opens the session's page with this day's feature id and the time zone the adapter uses
        // for that session.
        adapter.setSessionClickListener { session ->
            contentSwitcher().switchContent(ContentTypes.SESSION, SessionParams(session, getParams().featureId, null, adapter.timezoneForSession(session)))
        }
        val sticky = view.findViewById<StickyHeaderLayout>(R.id.sticky_header_layout)
        // The header view is prepared from the adapter before the sticky layout is attached to the
        // list.
        adapter.prepareStickyHeaderView(sticky)
        sticky.attachToRecyclerView(list, adapter)
        presenter.attachView(this, getParams().featureId, getParams().date)
    }

    override fun onPause() {
        super.onPause()
        val layoutManager = list.layoutManager as LinearLayoutManager
        // findFirstVisibleItemPosition is -1 on an empty list; the position is then clamped to 0,
        // and the view lookup finds nothing, so the offset is 0. With item 5 at the top and its
        // top edge at -40, the saved pair is (5, -40), which scrollTo can restore later.
        val first = layoutManager.findFirstVisibleItemPosition()
        (parentFragment as? ScheduleFragment)?.presenter?.onSaveSessionListPosition(getParams().date, getParams().featureId,
                first.coerceAtLeast(0), layoutManager.findViewByPosition(first)?.top ?: 0)
    }

    override fun onDestroyView() {
        // Detached before the view is torn down, since the callbacks call requireView.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onSessionListUpdated(sessions: List<Session>, zone: ZoneId) {
        // The order is zone, then items, then the past-session flag read from the presenter. The
        // parent is told last, so it can report emptiness and run a waiting scroll once the items
        // exist.
        adapter.setDisplayTimezone(zone)
        adapter.setItems(sessions)
        adapter.indicatePastSessions(presenter.indicatePastSessions)
        requireView().findViewById<View>(R.id.empty_text_view).visibility = if (sessions.isEmpty()) View.VISIBLE else View.GONE
        (parentFragment as? ScheduleFragment)?.onDayShown(getParams().date, sessions.isEmpty())
    }

    override fun onRegisteredSessionsEmpty(empty: Boolean, ticket: RegistrationTicket) {
        val text = requireView().findViewById<TextView>(R.id.empty_text_view)
        // Replaces the empty text only when the registered list is empty; otherwise the current
        // text stays.
        if (empty) text.text = getString(R.string.no_registered_sessions, ticket.attendeeName)
    }

    override fun onRegistrationEnabled(visible: Boolean) {
        registrationVisible = visible
    }

    override fun onTicketsEmpty(email: String?) {
        if (registrationVisible) requireView().findViewById<TextView>(R.id.empty_text_view).text = getString(R.string.no_tickets_for_email, email)
    }

    override fun onLogout() = requireView().findViewById<TextView>(R.id.empty_text_view).setText(R.string.no_sessions)

    /** Shows [session] under its start-time header at the top. */
    fun scrollToSession(session: Session?) {
        // A null session scrolls to the top, and a negative header position is clamped to 0.
        val position = session?.let { adapter.getHeaderPositionFor(it) } ?: 0
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position.coerceAtLeast(0), 0)
    }

    /**
     * Takes a saved item and pixel offset as they are, without clamping.
     */
    fun scrollTo(item: Int, offset: Int) {
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(item, offset)
    }
}
