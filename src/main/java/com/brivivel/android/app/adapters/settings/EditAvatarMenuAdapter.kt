/*
 * Inflates the shared bottom-menu row layout for the avatar-edit menu; everything else is
 * inherited.
 */
package com.brivivel.android.app.adapters.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import c.a.a.a.b.attendees.leaderboard.BottomMenuItemHolder
import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.AbstractBottomSheetMenuAdapter
import com.brivivel.android.app.fragments.settings.EditAvatarItem

class EditAvatarMenuAdapter : AbstractBottomSheetMenuAdapter<EditAvatarItem, BottomMenuItemHolder<EditAvatarItem>>() {
    /**
     * Every row uses one layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BottomMenuItemHolder<EditAvatarItem>(LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_bottom_menu, parent, false))
}
