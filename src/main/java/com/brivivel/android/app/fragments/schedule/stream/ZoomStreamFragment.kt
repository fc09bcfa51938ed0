/*
 * Joins a ZoomMeeting for the stream's id while the view exists and lists the participant ids it
 * reports. The join returns this user's id, which is kept for the leave call. onUsers is passed to
 * both join and leave, and turns each new id list into a diff applied to the adapter.
 */
package com.brivivel.android.app.fragments.schedule.stream

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.zoom.ZoomUserAdapter
import com.brivivel.android.app.adapters.zoom.ZoomUsersDiffEvaluator
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.features.items.ZoomStream
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.zoom.ZoomMeeting
import kotlinx.android.parcel.Parcelize

@Parcelize
class ZoomStreamParams(val stream: ZoomStream) : ContentParams, Parcelable

/** A session's Zoom meeting, joined while shown: its participants, each in the meeting's user view. */
class ZoomStreamFragment : BaseAppFragmentKt(), ParametrizedFragment {
    private val usersList by bindView<RecyclerView>(R.id.zoom_users)
    private val adapter = ZoomUserAdapter()
    /**
     * Stays 0 until join returns in onViewCreated.
     */
    private var userId = 0L
    /**
     * Kept as one field so join and leave receive the same instance. The diff is computed against
     * the old items before swap replaces them, then dispatched, so only the changed rows update
     * instead of the whole list.
     */
    private val onUsers: (List<Long>) -> Unit = { users ->
        val diff = DiffUtil.calculateDiff(ZoomUsersDiffEvaluator(adapter.items, users))
        adapter.swap(users, false)
        diff.dispatchUpdatesTo(adapter)
    }

    override fun getLayoutResource(): Int = R.layout.fragment_zoom_stream

    override fun getParams(): ZoomStreamParams = params()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        usersList.layoutManager = LinearLayoutManager(requireContext())
        usersList.adapter = adapter
        userId = ZoomMeeting.join(getParams().stream.id, onUsers)
    }

    override fun onDestroyView() {
        // Leaves with the id saved at join time and the same listener that was registered.
        ZoomMeeting.leave(getParams().stream.id, userId, onUsers)
        super.onDestroyView()
    }
}
