/*
 * Hosts the schedule's days as ViewPager2 pages of DayFragment under a tab strip, driven by
 * SchedulePresenter, plus a ticket chooser driven by UserTicketsPresenter. onViewCreated takes the
 * first schedule feature's id, makes tabs and pager follow each other, and attaches the schedule
 * presenter. The tickets presenter is attached later, once the schedule config has registration. A
 * scroll request that reaches a day page before it has items waits in pendingSession until that
 * page calls onDayShown. The remaining callbacks toggle buttons, the notification bar and the
 * registered-only switch, or open other content.
 */
package com.brivivel.android.app.fragments.schedule

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.guide.schedule.ScheduleDaysAdapter
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.data.reductor.ScheduleMode
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.fragments.guide.filter.ScheduleFilteredListParams
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimezoneParams
import com.brivivel.android.app.fragments.schedule.timezone.wrappers.LocalDay
import com.brivivel.android.app.model.config.scheduleFeatures
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.schedule.SchedulePresenter
import com.brivivel.android.app.mvp.schedule.SchedulePresenterImpl
import com.brivivel.android.app.mvp.schedule.ScheduleViewPosition
import com.brivivel.android.app.mvp.schedule.UserTicket
import com.brivivel.android.app.mvp.schedule.UserTicketsPresenter
import com.brivivel.android.app.mvp.schedule.UserTicketsPresenterImpl
import com.afollestad.materialdialogs.MaterialDialog
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.params.Empty
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.widget.SchedulePagerTabStripView
import javax.inject.Inject
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/** The event's schedule (its first schedule feature): day tabs over pages of the days' sessions. */
class ScheduleFragment : BaseAppFragmentKt(), AppStageInjectable, SchedulePresenter.View, UserTicketsPresenter.View {
    @Inject
    lateinit var presenter: SchedulePresenterImpl

    @Inject
    lateinit var appConfigsProvider: AppConfigsProvider

    @Inject
    lateinit var ticketsPresenter: UserTicketsPresenterImpl

    private lateinit var daysAdapter: ScheduleDaysAdapter
    private lateinit var pager: ViewPager2
    private lateinit var tabs: SchedulePagerTabStripView
    /**
     * Holds the page position and session to scroll to once that page reports its sessions; null
     * when nothing is waiting.
     */
    private var pendingSession: Pair<Int, Session?>? = null
    /**
     * Read by each DayFragment when it builds its adapter.
     */
    var bookmarksVisible = false
        private set
    /**
     * Empty until onViewCreated, and stays empty when the config has no schedule feature.
     */
    private var featureId = ""
    /**
     * Kept so onDestroyView can cancel the ticket chooser's start if it has not happened yet.
     */
    private var ticketsStart: Subscription? = null

    override fun getLayoutResource() = R.layout.fragment_schedule

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter gets the saved state before any view exists.
        presenter.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(0, R.id.menu_recommended, 0, R.string.recommended_sessions)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the recommended-sessions item is handled here; it opens that list for this
        // schedule's feature id.
        if (item.itemId != R.id.menu_recommended) return super.onOptionsItemSelected(item)
        contentSwitcher().switchContent(ContentTypes.RECOMMENDED_SESSIONS, RecommendedSessionsParams(featureId))
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        featureId = appConfigsProvider.appStageConfig?.data()?.scheduleFeatures()?.firstOrNull()?.id() ?: ""
        // Built with the child fragment manager and the view's lifecycle, so the day pages belong
        // to this fragment's view.
        daysAdapter = ScheduleDaysAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, featureId)
        pager = view.findViewById(R.id.pager)
        pager.adapter = daysAdapter
        tabs = view.findViewById(R.id.tabs)
        tabs.setDateTitleAdapter(daysAdapter)
        // Tabs and pager follow each other. A tab click moves the pager, and every page change, by
        // swipe or by code, reselects the tab and tells the presenter which day is shown.
        tabs.setPageChangeListener { _, position -> pager.currentItem = position }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabs.selectItemAt(position)
                presenter.onDaySelected(daysAdapter.getDays()[position])
            }
        })
        view.findViewById<View>(R.id.now_button).setOnClickListener { presenter.scrollToNow() }
        view.findViewById<View>(R.id.filter_button).setOnClickListener {
            contentSwitcher().switchContent(ContentTypes.SCHEDULE_FILTERED_LIST, ScheduleFilteredListParams(featureId))
        }
        view.findViewById<View>(R.id.schedule_info).setOnClickListener {
            contentSwitcher().switchContent(ContentTypes.SCHEDULE_TIMEZONE, ScheduleTimezoneParams(featureId))
        }
        view.findViewById<CompoundButton>(R.id.registered_only_switch).setOnCheckedChangeListener { _, checked ->
            presenter.updateScheduleRegistrationMode(if (checked) ScheduleMode.SHOW_REGISTERED_ONLY else ScheduleMode.SHOW_FULL)
        }
        // Attached after every listener is wired, so presenter callbacks find the views ready.
        presenter.attachView(this, featureId)
        // The ticket chooser reads the schedule's registration from the store: it starts once that has loaded.
        ticketsStart = presenter.scheduleConfigsProvider.scheduleConfigUpdates(featureId).filter { it?.registration != null }.first()
                .observeOn(AndroidSchedulers.mainThread()).subscribe { ticketsPresenter.attachView(this, featureId) }
    }

    override fun onDestroyView() {
        presenter.detachView()
        // Cancelling here stops a late config from attaching the tickets presenter after the view
        // is gone.
        ticketsStart?.unsubscribe()
        ticketsPresenter.detachView()
        super.onDestroyView()
    }

    /** A day page has its sessions: reports whether the selected day is empty, and scrolls as asked. */
    fun onDayShown(date: LocalDate, empty: Boolean) {
        val position = daysAdapter.getPosition(date)
        // Only the page currently in the pager reports emptiness to the presenter; updates from
        // other pages are ignored here.
        if (position == pager.currentItem) presenter.onSelectedDayEmpty(empty)
        // A waiting scroll runs only for its own page, and it is cleared first so it runs once.
        pendingSession?.takeIf { it.first == position }?.let {
            pendingSession = null
            daysAdapter.getFragment(position)?.scrollToSession(it.second)
        }
    }

    override fun onShowSchedule(dates: List<LocalDate>) {
        // Hidden on each new set of days; onRegisterForSessionsState shows it again.
        requireView().findViewById<View>(R.id.register_sessions_button).visibility = View.GONE
        daysAdapter.setDays(dates)
        // Tabs are refreshed after the days change and reselect the pager's current item, which
        // may now be a different day.
        tabs.notifyDataSetChanged()
        tabs.selectItemAt(pager.currentItem)
    }

    override fun setCurrentDaySession(day: LocalDay, session: Session?, byUser: Boolean, isToday: Boolean) {
        val position = daysAdapter.getPosition(day.date)
        // The page change is animated only when the user asked for it.
        pager.setCurrentItem(position, byUser)
        val page = daysAdapter.getFragment(position)
        // Scrolls now if the page has a view and items; otherwise the request waits. For example,
        // a day at position 3 whose page is not built yet stores (3, session), and the scroll
        // happens when that page calls onDayShown.
        if (page?.view != null && page.adapter.itemCount > 0) page.scrollToSession(session) else pendingSession = position to session
    }

    override fun restorePosition(position: ScheduleViewPosition, containsToday: Boolean) {
        val page = daysAdapter.getPosition(position.day)
        pager.setCurrentItem(page, false)
        // Unlike setCurrentDaySession, nothing is kept for later: a page without a view skips the
        // restore.
        daysAdapter.getFragment(page)?.takeIf { it.view != null }?.scrollTo(position.item, position.offset)
    }

    override fun onUpdateNowButton(visible: Boolean) {
        requireView().findViewById<View>(R.id.now_button).visibility = if (visible) View.VISIBLE else View.GONE
        // The tooltip toast shows when the button becomes visible, until the presenter records
        // that it was shown.
        if (visible && !presenter.wasTooltipShown()) {
            Toast.makeText(context, R.string.now_button_tooltip, Toast.LENGTH_LONG).show()
            presenter.onTooltipShown()
        }
    }

    override fun onShowSchedulePersonalInfo(timezone: ZoneId, displayTimezone: ZoneId, ticket: RegistrationTicket?) {
        val info = getString(R.string.schedule_times_in, displayTimezone.id)
        // The text shows the display zone's id; with a ticket, the attendee name is appended after
        // a middle dot.
        requireView().findViewById<TextView>(R.id.schedule_info).text = if (ticket == null) info else "$info · ${ticket.attendeeName}"
    }

    /**
     * A null text hides the bar and leaves the old text; otherwise the bar shows the string
     * resource. A click runs onClose, which is a no-op by default, so a bar without one stays
     * until the presenter hides it.
     */
    private fun showNotification(text: Int?, onClose: () -> Unit = {}) {
        requireView().findViewById<TextView>(R.id.schedule_notification).apply {
            visibility = if (text == null) View.GONE else View.VISIBLE
            text?.let { setText(it) }
            setOnClickListener { onClose() }
        }
    }

    override fun onHideNotification() = showNotification(null)

    /**
     * Clicking this bar asks the presenter to hide it.
     */
    override fun onShowNoTicketNotification() = showNotification(R.string.schedule_no_ticket) { presenter.hideNoTicketNotification() }

    override fun onShowModificationDisabledNotification() =
            showNotification(R.string.schedule_modification_disabled) { presenter.hideNoModificationNotification() }

    /**
     * This bar has no close action.
     */
    override fun onRegistrationDidNotLaunched() = showNotification(R.string.schedule_registration_not_launched)

    /** The ticket's sessions are still to be picked: the button opens its registration. */
    override fun onRegisterForSessionsState(ticket: RegistrationTicket) {
        requireView().findViewById<View>(R.id.register_sessions_button).apply {
            visibility = View.VISIBLE
            // The ticket is captured for the click, so a later call replaces the listener with the
            // newer ticket.
            setOnClickListener { contentSwitcher().switchContent(ContentTypes.TICKET_REGISTRATION, TicketRegistrationParams(ticket)) }
        }
    }

    override fun onUpdateScheduleRegistrationMode(mode: ScheduleMode) {
        requireView().findViewById<CompoundButton>(R.id.registered_only_switch).apply {
            // HIDDEN hides the switch. Setting isChecked fires the listener from onViewCreated
            // when the state changes, which passes the mode back to
            // updateScheduleRegistrationMode.
            visibility = if (mode == ScheduleMode.HIDDEN) View.GONE else View.VISIBLE
            isChecked = mode == ScheduleMode.SHOW_REGISTERED_ONLY
        }
    }

    override fun openTimeline() {
        contentSwitcher().switchContent(ContentTypes.TIMELINE, Empty.create())
    }

    /** Day pages made after this show the bookmark star or not. */
    override fun onShowBookmarks(visible: Boolean) {
        bookmarksVisible = visible
    }

    override fun updateSearchMenuItem(visible: Boolean) {
        // This method and updateFilterMenuItem both act on filter_button: this one sets its
        // visibility, the other whether it is enabled.
        requireView().findViewById<View>(R.id.filter_button).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun updateFilterMenuItem(sessions: List<Session>, schedule: ScheduleFeature, timezone: ZoneId) {
        // Enabled only when some session has at least one track, since the filtered list filters
        // by track.
        requireView().findViewById<View>(R.id.filter_button).isEnabled = sessions.any { it.track().isNotEmpty() }
    }

    override fun onLoading(loading: Boolean) {
        requireView().findViewById<View>(R.id.progress).visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** The ticket button lists the user's tickets of the schedule, the selected one checked; picking one shows its sessions. */
    override fun onTicketsReceived(tickets: List<UserTicket>) {
        requireView().findViewById<View>(R.id.ticket_button).apply {
            // Shown only with more than one ticket; with one or none there is nothing to choose.
            visibility = if (tickets.size > 1) View.VISIBLE else View.GONE
            setOnClickListener {
                // The dialog preselects the ticket marked selected; indexOfFirst gives -1 when
                // none is marked.
                MaterialDialog.Builder(requireContext())
                        .title(R.string.choose_ticket)
                        .items(tickets.map { it.ticket.attendeeName })
                        .itemsCallbackSingleChoice(tickets.indexOfFirst { it.isSelected }) { _, _, which, _ ->
                            ticketsPresenter.selectTicket(tickets[which])
                            // Returning true lets the choice stand.
                            true
                        }
                        .show()
            }
        }
    }

    override fun onTicketSelected() {
        // A new ticket reloads the schedule presenter's data.
        presenter.reload()
    }
}
