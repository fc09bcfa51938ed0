package com.brivivel.android.app.fragments.slidingmenu

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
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

/** The drawer: the event's features, then the user's other events. */
class NavigationFragment : BaseAppFragmentKt(), AppStageInjectable, NavigationEventsPresenter.View {
    @Inject
    lateinit var navigationEventsPresenter: NavigationEventsPresenter

    private val adapter = NavigationAdapter { item -> onItemClick(item) }
    private val eventCodeAdapter = object : BaseDelegatingAdapter(EventCodeDelegate().apply { clickListener = Consumer { enterEventCode() } }) {
        override val items: List<Any> = listOf(EventCodeDelegate.EventCodeItem)

        override fun getItemCount() = items.size
    }
    private var features: List<NavigationItem> = emptyList()
    private var events: List<NavigationItem> = emptyList()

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
        navigationEventsPresenter.attachView(this)
    }

    override fun onDestroyView() {
        navigationEventsPresenter.detachView()
        super.onDestroyView()
    }

    private fun onItemClick(item: NavigationItem) {
        when (val value = item.get()) {
            is Event -> EventSelectedConsumer(this).accept(item)
            is Feature -> ContentTypes.forFeature(value)?.let { contentType ->
                SwitchContentConsumer(SwitcherParams.create(contentType, Empty.create(),
                        TransitionParams.buildFragmentTransition().build())).accept(this)
                (activity as? BaseNavigationDrawerActivity)?.closeLeftMenu()
            }
        }
    }

    private fun enterEventCode() {
        val input = EditText(requireContext())
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.enter_event_code)
                .setView(input)
                .setPositiveButton(R.string.ok) { _, _ -> navigationEventsPresenter.onEventCode(input.text.toString()) }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    override fun showEventCodeError(message: Int) = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()

    override fun showConfig(config: AppStageConfig) {
        requireView().findViewById<TextView>(R.id.navigation_title).text = config.data()?.name()
        features = config.data()?.features().orEmpty().map { NavigationItem(it, it.name()) }
        adapter.items = features + events
    }

    override fun showConfigError() {
        requireView().findViewById<TextView>(R.id.navigation_title).setText(R.string.config_not_loaded)
    }

    override fun showEvents(events: List<Event>) {
        this.events = events.map { NavigationItem(it, it.name()) }
        adapter.items = features + this.events
    }

    override fun showNewNotifications(count: Int) {
        NewNotificationsConsumer(count).accept(this)
        NotificationsMarkConsumer(count > 0).accept(this)
    }

    override fun openEvent(appId: String) {
        startActivity(BaseAppActivity.putArgs(Intent(requireContext(), GuideActivity::class.java), appId, null))
        requireActivity().finish()
    }
}
