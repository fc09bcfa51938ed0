/*
 * Shows a participant's name and, for the signed-in attendee only, a horizontal, one-code-per-page
 * list of their QR codes from the presenter. After every scroll and every new set of codes, a text
 * counter and a row of dots are rebuilt from the first visible position. The presenter is built
 * lazily after injection, attached in onViewCreated and detached in onDestroyView. The counter's
 * and dots' visibility is set only through the View callbacks.
 */
package com.brivivel.android.app.fragments.attendees

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.attendees.AttendeeQRCodesAdapter
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.attendee.AttendeeQRCode
import com.brivivel.android.app.mvp.attendees.AttendeeQRCodesPresenter
import com.brivivel.android.app.mvp.attendees.AttendeeQRCodesPresenterImpl
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider
import com.brivivel.android.app.ui.navigation.params.ChatParticipantParams
import com.brivivel.android.app.utils.AppStageInjectable
import javax.inject.Inject

/** A participant's badge ([ChatParticipantParams]); the user's own shows their QR codes, a page each. */
class BadgeFragment : BaseAppFragmentKt(), AppStageInjectable, AttendeeQRCodesPresenter.View {
    @Inject
    lateinit var userAttendeeProvider: UserAttendeeProvider

    /**
     * Lazy because userAttendeeProvider is injected in onAttach; a plain initializer would read
     * the lateinit property before then and throw.
     */
    private val presenter by lazy { AttendeeQRCodesPresenterImpl(userAttendeeProvider) }
    private val adapter = AttendeeQRCodesAdapter()
    /**
     * Lazy because requireContext() throws before the fragment is attached; it is first read in
     * onViewCreated.
     */
    private val layoutManager by lazy { LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false) }

    override fun getLayoutResource() = R.layout.fragment_badge

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val participant = params<ChatParticipantParams>().participant
        view.findViewById<TextView>(R.id.badge_name).text = participant.name
        view.findViewById<RecyclerView>(R.id.badge_codes).let { codes ->
            codes.layoutManager = layoutManager
            codes.adapter = adapter
            // Snaps each fling to a single code, so one page is one item.
            PagerSnapHelper().attachToRecyclerView(codes)
            codes.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = showPage()
            })
        }
        // For another participant's badge the presenter is not attached, so this view gets none of
        // its callbacks and the list stays empty.
        if (participant.id == userAttendeeProvider.attendee()?.id) presenter.attachView(this)
    }

    override fun onDestroyView() {
        // Detached first so the presenter stops calling methods that use requireView(), which
        // throws once the view is gone.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onShowPageCounter(show: Boolean) {
        requireView().findViewById<View>(R.id.badge_page_counter).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onShowPageIndicator(show: Boolean) {
        requireView().findViewById<View>(R.id.badge_page_indicator).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onQRCodesReceived(codes: List<AttendeeQRCode>) {
        adapter.swap(codes, true)
        showPage()
    }

    private fun showPage() {
        // NO_POSITION (-1), when nothing is laid out yet (for example just after a swap), is read
        // as the first page. With three codes and the second snapped in place, page is 1, the
        // counter gets 2 and 3, and the dots read ○ ● ○.
        val page = layoutManager.findFirstVisibleItemPosition().coerceAtLeast(0)
        val count = adapter.itemCount
        requireView().findViewById<TextView>(R.id.badge_page_counter).text = getString(R.string.page_of, page + 1, count)
        requireView().findViewById<TextView>(R.id.badge_page_indicator).text =
                (0 until count).joinToString(" ") { if (it == page) "●" else "○" }
    }
}
