/*
 * Lists an attendee's QR codes. Each position is bound from the adapter's items through one view
 * holder type built from a fixed layout.
 */
package com.brivivel.android.app.adapters.attendees

import android.view.LayoutInflater
import android.view.ViewGroup
import app.holders.attendees.AttendeeQRCodeViewHolder
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.model.attendee.AttendeeQRCode

class AttendeeQRCodesAdapter : AbstractAdapterKt<AttendeeQRCode, BaseViewHolderKt<AttendeeQRCode>>() {

    override fun onBindViewHolder(holder: BaseViewHolderKt<AttendeeQRCode>, position: Int) {
        holder.onBind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderKt<AttendeeQRCode> {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.adapter_item_attendee_qr_code, parent, false)
        return AttendeeQRCodeViewHolder(view)
    }

}
