/*
 * Fills the navigation drawer with three lists: the current event's features that have a content
 * type, a single row for entering an event code, and the user's events, which a search field can
 * filter. NavigationEventsPresenter feeds the lists through showConfig and showEvents and receives
 * event choices and codes. Opening an event starts a new GuideActivity and finishes the current
 * one. Feature clicks switch the main content and close the drawer, and notification counts are
 * passed on as two consumer events.
 */
package com.brivivel.android.app.fragments.slidingmenu

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c.a.a.a.b.navigation.events.EventSelectedConsumer
import c.a.a.a.b.navigation.events.NewNotificationsConsumer
import c.a.a.a.b.navigation.events.NotificationsMarkConsumer
import c.a.a.a.b.navigation.events.SwitchContentConsumer
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.activities.base.BaseNavigationDrawerActivity
import com.brivivel.android.app.adapters.delegates.BaseDelegatingAdapter
import com.brivivel.android.app.adapters.delegates.EventCodeDelegate
import com.brivivel.android.app.adapters.events.EventsAdapter
import com.brivivel.android.app.adapters.events.EventsSearchAdapter
import com.brivivel.android.app.adapters.navigation.NavigationAdapter
import com.brivivel.android.app.adapters.navigation.NavigationItem
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.config.AppStageConfig
import com.brivivel.android.app.model.events.Event
import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.mvp.navigation.NavigationEventsPresenter
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.Empty
import com.brivivel.android.app.ui.navigation.transition.TransitionParams
import com.brivivel.android.app.utils.AppStageInjectable
import javax.inject.Inject

/** The drawer: the event's features, then the user's other events, which can be searched. */
class NavigationFragment : BaseAppFragmentKt(), AppStageInjectable, NavigationEventsPresenter.View {
    @Inject
    lateinit var navigationEventsPresenter: NavigationEventsPresenter

    /**
     * Rows hold features, and onItemClick casts them back to Feature.
     */
    private val adapter = NavigationAdapter { item -> onItemClick(item) }
    /**
     * A one-row adapter whose only item is the event code entry; tapping it opens the code dialog.
     */
    private val eventCodeAdapter = object : BaseDelegatingAdapter(EventCodeDelegate().apply { clickListener = Consumer { enterEventCode() } }) {
        override val items: List<Any> = listOf(EventCodeDelegate.EventCodeItem)

        override fun getItemCount() = items.size
    }
    /**
     * Plain event rows report through EventSelectedConsumer with this fragment, while search
     * results go straight to the presenter.
     */
    private val eventsAdapter = EventsAdapter(EventSelectedConsumer(this))
    /**
     * Lazy because getString needs the fragment to be attached, which is not yet the case when
     * field initializers run.
     */
    private val eventsSearchAdapter by lazy {
        EventsSearchAdapter(getString(R.string.suggested_events), getString(R.string.your_events), Consumer { navigationEventsPresenter.onEventSelected(it) })
    }
    /**
     * The last list from showEvents, kept so each search runs over the full list rather than over
     * the shown rows.
     */
    private var events: List<Event> = emptyList()

    override fun getLayoutResource() = R.layout.fragment_navigation

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.navigation_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@NavigationFragment.adapter
        }
        view.findViewById<RecyclerView>(R.id.event_code_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = eventCodeAdapter
        }
        val eventsList = view.findViewById<RecyclerView>(R.id.events_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = eventsAdapter
        }
        view.findViewById<EditText>(R.id.events_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(query: Editable) {
                // The search runs on every change, even a blank one. Typing "con" shows the search
                // adapter; clearing the field brings back the plain events adapter.
                eventsSearchAdapter.search(events, query.toString())
                eventsList.adapter = if (query.isBlank()) eventsAdapter else eventsSearchAdapter
            }

            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) = Unit
        })
        // Attached after every list and listener exists, so any result the presenter delivers
        // finds the lists ready.
        navigationEventsPresenter.attachView(this)
    }

    override fun onDestroyView() {
        navigationEventsPresenter.detachView()
        super.onDestroyView()
    }

    private fun onItemClick(item: NavigationItem) {
        // showConfig keeps only features that have a content type, so the null case here is a
        // guard that makes the click do nothing.
        ContentTypes.forFeature(item.get() as Feature)?.let { contentType ->
            // The bar shows the opened feature's name, as the feature lists set it once their feature loads.
            requireActivity().findViewById<Toolbar>(R.id.toolbar)?.title = item.title
            // Switches the main content to the feature with empty params and a fragment
            // transition, then closes the drawer if the activity is a drawer activity.
            SwitchContentConsumer(SwitcherParams.create(contentType, Empty.create(),
                    TransitionParams.buildFragmentTransition().build())).accept(this)
            (activity as? BaseNavigationDrawerActivity)?.closeLeftMenu()
        }
    }

    private fun enterEventCode() {
        // A new field for each dialog. The raw text, even empty, goes to the presenter on OK, and
        // errors come back through showEventCodeError.
        val input = EditText(requireContext())
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.enter_event_code)
                .setView(input)
                .setPositiveButton(R.string.ok) { _, _ -> navigationEventsPresenter.onEventCode(input.text.toString()) }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * message is a string resource id, not text.
     */
    override fun showEventCodeError(message: Int) = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()

    override fun showConfig(config: AppStageConfig) {
        // When the config has no data, the title is set to null and so shows empty.
        requireView().findViewById<TextView>(R.id.navigation_title).text = config.data()?.name()
        // With features A, B and C where only A and C have a content type, the drawer gets two
        // rows titled with their names; config without data gives an empty list.
        adapter.items = config.data()?.features().orEmpty().filter { ContentTypes.forFeature(it) != null }.map { NavigationItem(it, it.name()) }
    }

    override fun showConfigError() {
        requireView().findViewById<TextView>(R.id.navigation_title).setText(R.string.config_not_loaded)
    }

    override fun showEvents(events: List<Event>) {
        this.events = events
        // The full list is stored first so later searches use it, then shown as rows titled by
        // event name.
        eventsAdapter.items = events.map { NavigationItem(it, it.name()) }
    }

    override fun showNewNotifications(count: Int) {
        // Sends the count and a mark flag; a count of 0 sends 0 with the mark cleared, and a count
        // of 3 sends 3 with the mark set.
        NewNotificationsConsumer(count).accept(this)
        NotificationsMarkConsumer(count > 0).accept(this)
    }

    override fun openEvent(appId: String) {
        // The new activity receives the app id, and finishing this one keeps back from returning
        // to the previous event.
        startActivity(BaseAppActivity.putArgs(Intent(requireContext(), GuideActivity::class.java), appId, null))
        requireActivity().finish()
    }
}
