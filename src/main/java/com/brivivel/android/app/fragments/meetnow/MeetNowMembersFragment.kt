/*
 * Lists an organization's representatives with their live status and lets the user start the
 * pre-meeting flow with one who is available. The organization from the params is handed to the
 * presenter once the view exists, and the presenter is attached only between onStart and onStop.
 * When the presenter asks for an invalidation, the fragment hands back its current rows so the
 * presenter can diff against them. The diff that comes back replaces the list and sends
 * fine-grained changes to the adapter.
 */
package com.brivivel.android.app.fragments.meetnow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.meetnow.MeetNowDiffEvaluator
import com.brivivel.android.app.adapters.meetnow.MeetNowListItem
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.mvp.meetnow.MeetNowAttendeesPresenter
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.MeetNowMembersParams
import com.brivivel.android.app.ui.navigation.params.MeetingParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.binding.bindView
import javax.inject.Inject

/** An organization's representatives (MEET_NOW_MEMBERS); an available one opens the pre-meeting settings. */
class MeetNowMembersFragment : BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment, MeetNowAttendeesPresenter.View {
    @Inject lateinit var presenter: MeetNowAttendeesPresenter

    private val recyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val progress: View by bindView(R.id.progress_bar)
    /**
     * Created with the fragment rather than the view, so its items survive a view recreation;
     * onReloading relies on those items to decide whether the spinner is needed.
     */
    private val adapter = Adapter()

    override fun getLayoutResource() = R.layout.fragment_meet_now_members

    override fun getParams() = params<MeetNowMembersParams>()

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Set before onStart attaches the view, so the presenter knows which organization to load
        // by the time it can push results.
        getParams().run { presenter.setOrganization(personaType, featureId, organizationId) }
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onReloading(reloading: Boolean) {
        // The spinner shows only while reloading an empty list; reloading a filled list keeps the
        // rows visible and hides it.
        progress.visibility = if (reloading && adapter.items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onInvalidateAttendees() {
        // The presenter needs the rows currently shown as the old side of the diff it computes.
        presenter.updateAttendees(adapter.items)
    }

    override fun onAttendeesUpdated(diff: MeetNowDiffEvaluator) {
        // Items are swapped before dispatch so that the item counts and bind calls triggered by
        // dispatchUpdatesTo already see the new list. Swapping afterwards would let RecyclerView
        // read stale sizes.
        adapter.items = diff.newItems
        diff.result.dispatchUpdatesTo(adapter)
    }

    private fun open(item: MeetNowListItem.RepresentativeItem) {
        // Tapping the user's own row, or anyone whose status is not "available" (for example
        // "in-call"), does nothing. These are the same statuses the subtitle shows in
        // onBindViewHolder.
        if (item.isMe || item.representative.status != "available") return
        contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.MEET_NOW_PRE_MEETING,
                MeetingParams(getParams().organizationId, item.representative.attendee())))
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<MeetNowListItem> = emptyList()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_meet_now_member, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every item is cast to a representative item; any other MeetNowListItem kind in the
            // list would throw here.
            val item = items[position] as MeetNowListItem.RepresentativeItem
            holder.itemView.findViewById<TextView>(R.id.title).text = item.representative.name
            // "You" comes before any status, so the user's own row never reads as available. Any
            // unknown status string falls through to offline.
            holder.itemView.findViewById<TextView>(R.id.subtitle).setText(when {
                item.isMe -> R.string.you
                item.representative.status == "available" -> R.string.meet_now_available
                item.representative.status == "in-call" -> R.string.meet_now_in_call
                else -> R.string.meet_now_offline
            })
            // The listener captures the item bound now; rebinding the holder replaces it.
            holder.itemView.setOnClickListener { open(item) }
        }
    }
}
