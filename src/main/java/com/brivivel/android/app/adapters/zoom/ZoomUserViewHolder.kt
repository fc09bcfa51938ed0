/*
 * Binds a user id by handing it to the row's ZoomUserView.
 */
package com.brivivel.android.app.adapters.zoom

import android.view.View
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.zoom.view.ZoomUserView

class ZoomUserViewHolder(itemView: View) : BaseViewHolderKt<Long>(itemView) {

    override fun onBind(data: Long) {
        // Requires the inflated root to be a ZoomUserView, or else the cast throws.
        val zoomUserView = itemView as ZoomUserView
        zoomUserView.showUser(data)
    }
}
