/*
 * Binds a titled, vertical list of sessions through a RelatedScheduleAdapter owned by this holder.
 * Each bind builds a new related-session delegate with the item's bookmark flag, the reminder
 * controller and a fixed time zone, which replaces the previous one, then sets the sessions.
 * Because a session click listener attaches to whichever delegate is current, setOnSessionClick
 * has to follow onBind to reach that bind's delegate.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.delegates.SessionDelegate
import com.brivivel.android.app.adapters.delegates.StaticTimezoneProvider
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.widget.controller.SessionReminderController
import java.util.Locale

/**
 * View holder for schedule items.
 */
class ScheduleViewHolder(itemView: View) : BaseViewHolderKt<DetailsItem.ScheduleItem>(itemView) {

    private val recyclerView by bindView<RecyclerView>(R.id.recycler_view)
    private val titleView by bindView<TextView>(R.id.title)

    /**
     * Read on each bind and passed to the new delegate, so set it before binding.
     */
    var sessionReminderController: SessionReminderController? = null

    private var scheduleAdapter = RelatedScheduleAdapter()

    fun setOnSessionClick(listener: ((Session) -> Unit)?) {
        // A null listener leaves any earlier one in place.
        listener?.let {
            scheduleAdapter.setSessionClickListener(Consumer<Session>(it))
        }
    }

    override fun onBind(data: DetailsItem.ScheduleItem) {
        // Upper-cased with the device's default locale.
        titleView.text = data.title.uppercase(Locale.getDefault())
        scheduleAdapter.addSessionDelegate(
                SessionDelegate.relatedSession(recyclerView.context, sessionReminderController,
                        data.isShowBookmarks).also {
                    // Session times are shown in the item's zone rather than the device's.
                    it.timezoneProvider = StaticTimezoneProvider(data.zoneId)
                })
        scheduleAdapter.isShowBookmarks = data.isShowBookmarks
        scheduleAdapter.items = data.sessions

        // Adapter and layout manager are assigned again on every bind.
        recyclerView.adapter = scheduleAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }
}
