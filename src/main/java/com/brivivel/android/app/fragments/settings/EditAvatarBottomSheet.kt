/*
 * Shows a bottom-sheet menu of avatar edit actions through a fragment transaction under a fixed
 * tag and finds it again by that tag. show puts the items in the arguments bundle before showing.
 * The overrides give the base class its adapter and title settings.
 */
package com.brivivel.android.app.fragments.settings

import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.brivivel.android.app.adapters.settings.EditAvatarMenuAdapter

import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.fragments.AbstractBottomSheetMenuAdapter
import com.brivivel.android.app.fragments.AbstractBottomSheetMenuFragment

class EditAvatarBottomSheet : AbstractBottomSheetMenuFragment<EditAvatarItem>() {

    companion object {
        private const val TAG = "EditAvatarMenu"

        /**
         * Returns null unless a fragment with the tag exists, is visible and has this type. A
         * hidden instance still attached to the manager therefore gives null.
         */
        @JvmStatic
        fun find(fragmentManager: FragmentManager): EditAvatarBottomSheet? =
                fragmentManager.findFragmentByTag(TAG)?.takeIf { it.isVisible } as? EditAvatarBottomSheet


        @JvmStatic
        fun show(fragmentManager: FragmentManager, items: ArrayList<EditAvatarItem>): EditAvatarBottomSheet =
                EditAvatarBottomSheet().apply {
                    // The items go into arguments rather than fields, so they survive the fragment
                    // being recreated.
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("menu_items", items)
                    arguments = bundle
                    show(fragmentManager, TAG)
                }
    }

    override val title: String? = null
    override val isMultilineTitle: Boolean = false
    override val menuAdapter: AbstractBottomSheetMenuAdapter<EditAvatarItem, out BaseViewHolderKt<EditAvatarItem>> =
            EditAvatarMenuAdapter()

}
