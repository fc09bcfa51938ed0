/*
 * Gives a ViewPager2 one fragment per Pages entry, created on demand by FragmentStateAdapter. Each
 * created page that implements ChildBottomSheetPageCollapsedListener is added to the list the
 * caller passed in, so the caller can notify those pages when the sheet collapses.
 */
package com.brivivel.android.app.adapters.meetnow

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.meetnow.pages.ChildBottomSheetPageCollapsedListener
import com.brivivel.android.app.fragments.meetnow.pages.MeetingChatPageFragment
import com.brivivel.android.app.fragments.meetnow.pages.MeetingOrganizationDetailsFragment
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.ui.navigation.ContentSwitcherCompat
import com.brivivel.android.app.ui.navigation.params.MeetingOrganizationParams

/** The pages of the meeting's bottom sheet; pages that scroll are told when the sheet collapses. */
class MeetingBottomSheetInfoAdapter(
    fragment: Fragment,
    private val calleeOrganizationId: String?,
    private val callee: Attendee,
    private val conversation: Conversation?,
    private val collapsedListeners: MutableList<ChildBottomSheetPageCollapsedListener>
) : FragmentStateAdapter(fragment) {

    /**
     * Each position must equal the entry's ordinal, because createFragment indexes values() by
     * position.
     */
    enum class Pages(val position: Int, val iconRes: Int) {
        CHAT(0, R.drawable.ic_meeting_chat),
        ORGANIZATION(1, R.drawable.ic_meeting_organization)
    }

    override fun getItemCount() = Pages.values().size

    /**
     * A position past the last entry throws. Nothing here removes pages from the listener list.
     */
    override fun createFragment(position: Int): Fragment = when (Pages.values()[position]) {
        Pages.CHAT -> MeetingChatPageFragment()
        // A null organization id is passed on as an empty string.
        Pages.ORGANIZATION -> ContentSwitcherCompat.asFragment(MeetingOrganizationParams(calleeOrganizationId.orEmpty()),
                MeetingOrganizationDetailsFragment::class.java)
    }.also { page -> (page as? ChildBottomSheetPageCollapsedListener)?.let { collapsedListeners.add(it) } }
}
