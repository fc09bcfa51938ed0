/*
 * Hosts the attendees list and the leaderboard in one child container, and gives both a shared
 * pull-to-refresh list base. The host presenter's callback receives a flag and swaps the toolbar
 * title and child fragment to match. The toolbar's clicks go to listener objects built with the
 * host. Each list fragment builds its presenter in injectMembers with show as the result callback,
 * and builds its refresh listener and row-click consumer with the fragment itself.
 */
package com.brivivel.android.app.fragments.attendees

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import c.a.a.a.b.attendees.leaderboard.AttendeeRefreshListener
import c.a.a.a.b.attendees.leaderboard.AttendeeSelectedConsumer
import c.a.a.a.b.attendees.leaderboard.LeaderboardItemConsumer
import c.a.a.a.b.attendees.leaderboard.LeaderboardRefreshListener
import c.a.a.a.b.attendees.leaderboard.OpenMenuClickListener
import c.a.a.a.b.attendees.leaderboard.TitleClickListener
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.base.swap
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.attendee.LeaderboardAttendee
import com.brivivel.android.app.mvp.attendees.AttendeesHostPresenter
import com.brivivel.android.app.mvp.attendees.AttendeesPresenter
import com.brivivel.android.app.mvp.attendees.LeaderboardPresenter
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.params.AttendeeParams
import com.brivivel.android.app.utils.AppStageInjectable
import javax.inject.Inject

/** The attendees feature: the list, or the leaderboard after a tap on the title. */
class AttendeesHostFragment : BaseAppFragmentKt() {
    @JvmField
    val presenter = AttendeesHostPresenter { leaderboard ->
        requireView().findViewById<Toolbar>(R.id.attendees_toolbar).setTitle(if (leaderboard) R.string.leaderboard else R.string.attendees)
        childFragmentManager.beginTransaction()
                .replace(R.id.attendees_content, if (leaderboard) LeaderboardFragment() else AttendeeFragment()).commit()
    }

    override fun getLayoutResource() = R.layout.fragment_attendees_host

    override fun hideSystemToolbar() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.attendees_toolbar)
        toolbar.setNavigationOnClickListener(OpenMenuClickListener(this))
        toolbar.setOnClickListener(TitleClickListener(this))
        // The attendee list is added only on a fresh start; after recreation, the fragment manager
        // restores the child that was showing.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.attendees_content, AttendeeFragment()).commit()
        }
    }
}

/** A pull-to-refresh list of rows, each opening what it shows. */
abstract class AttendeesListFragment<T> : BaseAppFragmentKt(), AppStageInjectable {
    @Inject
    lateinit var rpcApi: RpcApi

    /**
     * Lazy, so the subclasses' rowText and rowClick aren't called during construction.
     */
    protected val adapter by lazy { RowsAdapter(::rowText, rowClick()) }

    override fun getLayoutResource() = R.layout.fragment_attendees_list

    abstract fun rowText(item: T): String

    abstract fun rowClick(): Consumer<T>

    /**
     * Called twice per view creation, once to register and once to load, so each call may build a
     * new listener.
     */
    abstract fun refreshListener(): SwipeRefreshLayout.OnRefreshListener

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.attendees_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@AttendeesListFragment.adapter
        }
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.attendees_refresh)
        refresh.setOnRefreshListener(refreshListener())
        // Loads the first data at once; calling onRefresh directly doesn't show the refresh
        // spinner.
        refreshListener().onRefresh()
    }

    /**
     * Presenters call this with their results; view may already be null then, in which case only
     * the adapter is updated.
     */
    protected fun show(items: List<T>) {
        view?.findViewById<SwipeRefreshLayout>(R.id.attendees_refresh)?.isRefreshing = false
        adapter.swap(items)
    }

    /**
     * Each row is a simple_list_item_1 TextView whose text and click come from the fragment.
     */
    class RowsAdapter<T>(private val text: (T) -> String, private val click: Consumer<T>) : AbstractAdapterKt<T, BaseViewHolderKt<T>>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : BaseViewHolderKt<T>(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {
            override fun onBind(data: T) {
                (itemView as TextView).text = text(data)
                // The click listener is set again on every bind, so a recycled row always reports
                // its current item.
                itemView.setOnClickListener { click.accept(data) }
            }
        }

        override fun onBindViewHolder(holder: BaseViewHolderKt<T>, position: Int) = holder.onBind(items[position])
    }
}

/** The event's attendees. */
class AttendeeFragment : AttendeesListFragment<com.brivivel.android.app.model.attendee.Attendee>() {
    /**
     * Set in injectMembers right after component.inject has filled rpcApi, with show as the
     * presenter's result callback.
     */
    lateinit var presenter: AttendeesPresenter

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
        presenter = AttendeesPresenter(rpcApi, ::show)
    }

    override fun rowText(item: com.brivivel.android.app.model.attendee.Attendee) = item.safeName

    override fun rowClick() = AttendeeSelectedConsumer(this)

    override fun refreshListener() = AttendeeRefreshListener(this)
}

/** The leaderboard. */
class LeaderboardFragment : AttendeesListFragment<LeaderboardAttendee>() {
    lateinit var presenter: LeaderboardPresenter

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
        // The last lambda switches to the ATTENDEE screen for the attendee it receives.
        presenter = LeaderboardPresenter(rpcApi, ::show) {
            contentSwitcher().switchContent(ContentTypes.ATTENDEE, AttendeeParams.create(it))
        }
    }

    /**
     * Formats the attendee's name and points into the leaderboard_row string.
     */
    override fun rowText(item: LeaderboardAttendee) = getString(R.string.leaderboard_row, item.attendee.safeName, item.points)

    override fun rowClick() = LeaderboardItemConsumer(this)

    override fun refreshListener() = LeaderboardRefreshListener(this)
}
