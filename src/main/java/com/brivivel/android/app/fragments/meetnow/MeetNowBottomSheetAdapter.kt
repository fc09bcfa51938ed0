/*
 * Bottom-sheet menu adapter for meet-now actions. It only creates row holders, each inflated from
 * the shared bottom-menu item layout without attaching to the parent; binding is left to the
 * abstract base.
 */
package com.brivivel.android.app.fragments.meetnow

import android.view.LayoutInflater
import android.view.ViewGroup
import c.a.a.a.b.attendees.leaderboard.BottomMenuItemHolder
import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.AbstractBottomSheetMenuAdapter

class MeetNowBottomSheetAdapter : AbstractBottomSheetMenuAdapter<MeetNowMenuItem, BottomMenuItemHolder<MeetNowMenuItem>>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BottomMenuItemHolder<MeetNowMenuItem>(LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_bottom_menu, parent, false))
}
