/*
 * Shows a bottom sheet menu of MeetNowMenuItem entries, optionally about one organization
 * representative, and builds its title from that representative's call availability. The show
 * functions put the items into the fragment arguments under "menu_items" and show the sheet under
 * a fixed tag. find uses that tag to get the sheet back, but only while it is visible. The title
 * is read lazily from those arguments, so it is computed on first access, after the arguments have
 * been set.
 */
package com.brivivel.android.app.fragments.meetnow

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.fragments.AbstractBottomSheetMenuAdapter
import com.brivivel.android.app.fragments.AbstractBottomSheetMenuFragment
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.model.attendee.isAvailableForCall
import com.brivivel.android.app.model.attendee.isOnAnotherCall

/**
 * The representative lives in a constructor field rather than in the arguments, so a sheet the
 * fragment manager recreates through the no-argument constructor would get null and show no title.
 */
class MeetNowBottomSheet(
    private val representative: OrganizationRepresentative? = null
) : AbstractBottomSheetMenuFragment<MeetNowMenuItem>() {

    override val title: String? by lazy {
        arguments?.getParcelableArrayList<MeetNowMenuItem>("menu_items").orEmpty()
            .generateTitle(representative)
    }

    override val menuAdapter: AbstractBottomSheetMenuAdapter<MeetNowMenuItem, out BaseViewHolderKt<MeetNowMenuItem>> =
        MeetNowBottomSheetAdapter()

    override val isMultilineTitle = true

    private fun List<MeetNowMenuItem>.generateTitle(
        representative: OrganizationRepresentative?
    ): String? {

        if (representative == null) {
            return null
        }

        // An available representative gets the connect title, whichever items are present.
        if (representative.isAvailableForCall()) {
            return representative.name.let { getString(R.string.connect_with, it) }
        }

        // The presence of a SendMessage item picks the "or message" variant of each unavailable
        // title.
        val isSendMessageAvailable = filterIsInstance<MeetNowMenuItem.SendMessage>().isNotEmpty()

        // For example, a representative on another call with a SendMessage item gets
        // is_in_another_meeting_or_message, while one who is neither available nor on a call and
        // has no SendMessage item gets is_currently_unavailable.
        when {
            representative.isOnAnotherCall() -> if (isSendMessageAvailable) {
                return getString(
                    R.string.is_in_another_meeting_or_message,
                    representative.name
                )
            } else {
                return getString(
                    R.string.is_in_another_meeting,
                    representative.name
                )
            }
            else -> if (isSendMessageAvailable) {
                return getString(
                    R.string.is_currently_unavailable_or_message,
                    representative.name
                )
            } else {
                return getString(
                    R.string.is_currently_unavailable,
                    representative.name
                )
            }
        }
    }

    companion object {

        private const val TAG = "MeetNowMenu"

        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            items: ArrayList<MeetNowMenuItem>,
            representative: OrganizationRepresentative
        ) = MeetNowBottomSheet(representative).apply {
            arguments = Bundle().apply {
                putParcelableArrayList("menu_items", items)
            }
        }.also { it.show(fragmentManager, TAG) }

        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            items: ArrayList<MeetNowMenuItem>
        ) = MeetNowBottomSheet().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("menu_items", items)
            }
        }.also { it.show(fragmentManager, TAG) }

        /**
         * Returns null when no fragment has the tag, when the tagged fragment is of another type,
         * or when it is not visible.
         */
        fun find(fragmentManager: FragmentManager): MeetNowBottomSheet? {
            return (fragmentManager.findFragmentByTag(TAG) as? MeetNowBottomSheet)
                ?.takeIf(Fragment::isVisible)
        }
    }
}
