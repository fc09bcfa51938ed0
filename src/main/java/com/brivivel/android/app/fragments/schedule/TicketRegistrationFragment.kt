/*
 * Shows a ticket's sessions for registration as a date-grouped list, with a tab strip of dates
 * that follows the scroll position and scrolls the list when a tab is picked. Creation asks the
 * presenter to start registration for the ticket in the fragment params. Both presenters are
 * attached in onStart and detached in onStop, and they send results back through the View
 * callbacks here. Session taps open details, modification taps go to the modification presenter,
 * and the register button asks the presenter to complete registration; on success this screen
 * closes and the completion content is switched in.
 */
package com.brivivel.android.app.fragments.schedule

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivivel.android.app.ui.navigation.fragmentParams
import common.ui.recycler.RecyclerScroll

import com.afollestad.materialdialogs.MaterialDialog
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.guide.schedule.ScheduleDateTitleAdapter
import com.brivivel.android.app.adapters.guide.schedule.TicketRegistrationSessionsAdapter
import com.brivivel.android.app.analytics.keen.KeenHelper
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.brivivel.android.app.fragments.base.BaseAppFragment
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimezoneParams
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.mvp.schedule.RegistrationSession
import com.brivivel.android.app.mvp.schedule.TicketRegistrationModificationPresenter
import com.brivivel.android.app.mvp.schedule.TicketRegistrationPresenter
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.Empty
import com.brivivel.android.app.ui.navigation.params.SessionParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.MenuTint
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.actions.Action0
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.widget.SchedulePagerTabStripView
import com.brivivel.android.app.widget.StickyHeaderLayout
import com.brivivel.android.app.widget.decorators.TwoWayDividerDecoration
import com.yheriatovych.reductor.Cursor

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import javax.inject.Inject

class TicketRegistrationFragment : BaseAppFragment(), ParametrizedFragment, AppStageInjectable,
    TicketRegistrationPresenter.View,
    TicketRegistrationModificationPresenter.View {

    /**
     * Attached only between onStart and onStop, so its View callbacks reach this fragment only
     * while it is started.
     */
    @Inject lateinit var presenter: TicketRegistrationPresenter
    @Inject lateinit var ticketModificationPresenter: TicketRegistrationModificationPresenter

    @Inject lateinit var keenHelper: KeenHelper

    /**
     * Assigned on the first onUpdateSessions, not during creation, because building it needs the
     * display timezone.
     */
    private lateinit var sessionsAdapter: TicketRegistrationSessionsAdapter
    /**
     * Created once in onCreate, so it outlives view recreation and is handed to each new tab strip
     * in onViewCreated.
     */
    private lateinit var datesAdapter: ScheduleDateTitleAdapter

    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val titleView by bindView<TextView>(R.id.title)
    private val subtitleView by bindView<TextView>(R.id.subtitle)

    private val tabs by bindView<SchedulePagerTabStripView>(R.id.tabs)
    private val registerButton by bindView<View>(R.id.register_button)

    private val stickyHeaderLayout by bindView<StickyHeaderLayout>(R.id.sticky_header_layout)
    private val recyclerView by bindView<RecyclerView>(R.id.recycler_view)

    @Inject lateinit var appColorsCursor: Cursor<AppearanceSettings.Colors>

    override fun getLayoutResource() = R.layout.fragment_ticket_session_registration

    override fun hideSystemToolbar(): Boolean = true
    override fun getScreenName(): String = "ticket-session-registration"

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }
    override fun getParams() = fragmentParams<TicketRegistrationParams>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val ticket = getParams().ticket
        // Runs once per fragment instance, before any view exists; results are delivered through
        // the View callbacks once onStart attaches the view.
        presenter.startRegistration(ticket)

        datesAdapter = ScheduleDateTitleAdapter()
    }

    //region view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val colors = appColorsCursor.state
        setupToolbar(colors)

        tabs.setBackgroundColor(colors.background())
        tabs.setForegroundColor(colors.foreground())
        tabs.setDateTitleAdapter(datesAdapter)
        // Picking a tab scrolls the list to the first position of that tab's date.
        tabs.setPageChangeListener { _, pos -> scrollToDate(datesAdapter.getPageDate(pos)) }

        registerButton.setOnClickListener { presenter.completeRegistration() }

        recyclerView.apply {
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        // When the last item is fully visible, the last tab is selected directly;
                        // otherwise a short final section could never become the first visible
                        // item and its tab would never be selected. With 5 items, a last visible
                        // position of 4 selects the last tab.
                        if (layoutManager.findLastCompletelyVisibleItemPosition() == sessionsAdapter.itemCount - 1) {
                            tabs.selectItemAt(datesAdapter.getItemCount() - 1)
                        } else {
                            // Otherwise the first visible position is mapped to its date section,
                            // then to a tab index; a null at either step leaves the selected tab
                            // unchanged.
                            val visiblePos = layoutManager.findFirstVisibleItemPosition()
                            sessionsAdapter.getDateSectionForPosition(visiblePos)?.let {
                                datesAdapter.getItemPosition(it)?.let {
                                    tabs.selectItemAt(it)
                                }
                            }
                        }
                    }
                }
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Attaching here, after onViewCreated, means presenter callbacks can safely touch the
        // bound views.
        presenter.attachView(this)
        ticketModificationPresenter.attachView(this)
    }

    override fun onStop() {
        // Detaching before super.onStop stops callbacks from arriving while the fragment is
        // stopping.
        presenter.detachView()
        ticketModificationPresenter.detachView()
        super.onStop()
    }

    //endregion

    //region View

    override fun onUpdateSessions(dates: List<LocalDate>, sessions: List<Session>, scheduleTimezone: ZoneId, displayTimezone: ZoneId) {
        datesAdapter.setData(dates)

        // The adapter is built on the first data update rather than in onViewCreated because it
        // needs the display timezone. Later updates reuse it and only refresh the timezone and
        // items, so the recycler, sticky header and divider are attached once per view.
        if (!::sessionsAdapter.isInitialized || recyclerView.adapter !== sessionsAdapter) {
            // The identity check also covers a recreated view: the field still holds the old
            // adapter, but the new RecyclerView has none, so a new adapter is built and attached.
            sessionsAdapter = setupSessionsAdapter(displayTimezone)
        }
        sessionsAdapter.setDisplayTimezone(displayTimezone)
        sessionsAdapter.setItems(sessions)
        // Runs after both adapters have their new data, so the tab strip rebuilds from the current
        // dates.
        tabs.notifyDataSetChanged()

        // The first session's featureId is the one passed to the timezone screen; an empty list
        // falls through to the branch that hides the menu item.
        sessions.asSequence()
            .map { it.featureId }
            .firstOrNull()?.let { featureId ->
                toolbar.apply {
                    menu.findItem(R.id.menu_timezone).apply {
                        // The timezone action is offered only when the schedule's zone differs
                        // from the device's default zone.
                        isVisible = scheduleTimezone != ZoneId.systemDefault()
                        setOnMenuItemClickListener {
                            contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.SCHEDULE_TIMEZONE, ScheduleTimezoneParams(featureId)))
                            true
                        }
                    }
                }
        } ?: run {
            // With no sessions there is no featureId to open the timezone screen with, so the
            // action is hidden.
            toolbar.menu.findItem(R.id.menu_timezone).isVisible = false
        }
    }

    override fun onShowTimezone(timeZone: ZoneId) {
        titleView.setTextColor(appColorsCursor.state.text())

        // In the device zone the subtitle is hidden and the title uses the larger style; any other
        // zone shows a subtitle and a smaller title.
        if (timeZone == ZoneId.systemDefault()) {
            subtitleView.visibility = View.GONE
            TextViewCompat.setTextAppearance(titleView, R.style.Text_20_Medium)
        } else {
            // The offset is read at the current time, so it reflects whatever daylight saving rule
            // is in effect now.
            val zonedDateTime = LocalDateTime.now().atZone(timeZone)
            val offset = zonedDateTime.offset
            // A zero offset prints as "Z", so it is blanked; an offset of two hours prints
            // "+02:00" after the zone id.
            val offsetText = if (offset.totalSeconds == 0) "" else offset.toString()
            subtitleView.text = getString(R.string.timzeone_s, timeZone.id, offsetText)
            subtitleView.visibility = View.VISIBLE
            TextViewCompat.setTextAppearance(titleView, R.style.Text_14_Medium)
        }
    }

    override fun onShowTicketRegistrationModifyConfirmation(
        session: RegistrationSession,
        overlappedSessions: List<Session>,
        timezone: ZoneId?,
        onConfirmed: () -> Unit
    ) {
        // onConfirmed is passed through unchanged, so the modification goes ahead only if the
        // shared dialog invokes it.
        showModifyConfirmation(
            context = requireContext(),
            manager = requireFragmentManager(),
            newSession = session,
            overlappedSessions = overlappedSessions,
            timeZone = timezone,
            onConfirmation = onConfirmed
        )
    }

    override fun onShowCompleteConfirmation(onConfirm: () -> Unit) {
        MaterialDialog.Builder(requireContext()).apply {
            title(R.string.complete_registration_confirm_title)
            content(R.string.complete_registration_confirm_message)
            negativeText(android.R.string.cancel)
            positiveText(R.string.register)
            // Only the positive button calls onConfirm; cancel just dismisses the dialog.
            onPositive { _, _ -> onConfirm.invoke() }
        }.show()
    }

    override fun onRegistrationCompleted() {
        // This screen is closed before the completion content is switched in.
        closeFragment()
        contentSwitcher().switchContent(ContentTypes.REGISTRATION_COMPLETED, Empty.create())
    }

    override fun onRegistrationError() {
        Utils.showGeneralErrorAlert(context)
    }

    //endregion

    // region internal

    private fun setupSessionsAdapter(timezone: ZoneId): TicketRegistrationSessionsAdapter = TicketRegistrationSessionsAdapter(requireContext(), timezone).apply {
        setSessionClickListener { item ->
            with(item as Session) {
                keenHelper.reportObjectDetails(
                    featureId = settings().featureId(),
                    objectType = type(),
                    objectId = id(),
                    contentKey = "session-registration",
                    labelName = "session-registration")

                // The timezone comes from the adapter's provider and is null when no provider is
                // set.
                val contentParams = SessionParams(item, id(), getParams().ticket.id, this@apply.getTimezoneProvider()?.timezoneForSession(item))
                contentSwitcher().switchContent(ContentTypes.SESSION, contentParams)
            }
        }

        setModificationClickListener { registrationSession ->
            val ticketId = getParams().ticket.id
            // Passes the ticket id from the params and the session's timezone, which is null when
            // the adapter has no provider.
            ticketModificationPresenter.modifyTicketSession(
                registrationSession,
                ticketId,
                getTimezoneProvider()?.timezoneForSession(registrationSession))
        }

        // Set before the sticky header is attached, since that attachment takes the same
        // RecyclerView and adapter.
        recyclerView.adapter = this

        prepareStickyHeaderView(stickyHeaderLayout)
        stickyHeaderLayout.attachToRecyclerView(recyclerView, this)

        // Header view types from the adapter get the section-header divider, and other items get
        // the list divider.
        recyclerView.addItemDecoration(
        TwoWayDividerDecoration(activity,
            R.drawable.divider_guide_section_header, getHeaderViewTypes(),
            R.drawable.divider_guide_list))
    }

    /**
     * Colors the toolbar and its texts from the app colors, sets the close action and inflates the
     * menu.
     */
    private fun setupToolbar(colors: AppearanceSettings.Colors) {
        toolbar.apply {
            setBackgroundColor(colors.background())
            titleView.text = getString(R.string.ticket_registration_title, getParams().ticket.attendeeName)
            titleView.setTextColor(colors.text())
            subtitleView.setTextColor(colors.subtitle())
            val navIconDrawable = Utils.tintedDrawable(activity, R.drawable.ic_close, colors.foreground())
            // Closing asks for confirmation; only the positive button closes the fragment.
            setNavigationOnClickListener {
                MaterialDialog.Builder(requireContext()).apply {
                    title(R.string.leave_session_registration_title)
                    content(R.string.leave_session_registration_message)
                    negativeText(android.R.string.cancel)
                    positiveText(R.string.leave)
                    positiveColorRes(R.color.salmon)
                    onPositive { _, _ ->
                        closeFragment()
                    }
                }.show()
            }
            setNavigationIcon(navIconDrawable)
            inflateMenu(R.menu.menu_ticket_registration)
            // Hidden until onUpdateSessions decides whether the schedule zone differs from the
            // device zone.
            menu.findItem(R.id.menu_timezone)?.isVisible = false

            MenuTint.colorIcons(this, colors.foreground())
        }
    }

    private fun scrollToDate(localDate: LocalDate) {
        // A date with no position in the sessions adapter leaves the scroll position unchanged.
        sessionsAdapter.getPositionOf(localDate)?.let { pos ->
            RecyclerScroll.scrollToPosition(recyclerView, pos, NoOpAction, false)
        }
    }

    // endregion

    object NoOpAction : Action0 {
        /**
         * Completion callback for scrollToDate, which needs nothing done after the scroll.
         */
        override fun call() {}
    }
}
