/*
 * Lists Long user ids, with one row per id inflated from the zoom user layout and bound by
 * ZoomUserViewHolder.
 */
package com.brivivel.android.app.adapters.zoom

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.AbstractAdapterKt

class ZoomUserAdapter : AbstractAdapterKt<Long, ZoomUserViewHolder>() {

    override fun onBindViewHolder(holder: ZoomUserViewHolder, position: Int) {
        // Passes the raw id; the holder does all of the display work.
        holder.onBind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZoomUserViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_item_zoom_user, parent, false)
        return ZoomUserViewHolder(view)
    }
}
