/*
 * Renders registration-session rows. The shared session binding runs first, then this class adds
 * an overlap marker, a status icon and a label chip driven by the session's RegistrationStatus.
 * Tapping the status icon passes the session to onModifyRegistrationAction, while tapping
 * elsewhere on the row uses the inherited clickListener.
 */
package com.brivivel.android.app.adapters.delegates

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.mvp.schedule.RegistrationSession
import com.brivivel.android.app.mvp.schedule.RegistrationStatus
import com.brivivel.android.app.utils.ColorUtils

class RegistrationSessionDelegate(context: Context)
    : AbstractSessionDelegate<RegistrationSession, RegistrationSessionViewHolder>(RegistrationSession::class.java, context) {

    var onModifyRegistrationAction: Consumer<RegistrationSession>? = null

    /**
     * Each view's visibility is set on every path, so a recycled holder never keeps a marker, icon
     * or chip state from the row it showed before.
     */
    private fun bindData(holder: RegistrationSessionViewHolder, session: RegistrationSession) {
        val status = session.status
        holder.overlapMark.visibility = if (status === RegistrationStatus.AVAILABLE_OVERLAPPED) View.VISIBLE else View.GONE

        holder.sessionRegistrationStatusView.setImageResource(status.getIconRes())
        holder.sessionRegistrationStatusView.visibility =
                if (needStatusIcon(status)) View.VISIBLE else View.GONE

        // FULL and UNAVAILABLE always show their status label in steel on ghost, whatever the seat
        // info says.
        if (status === RegistrationStatus.FULL ||
                status === RegistrationStatus.UNAVAILABLE) {
            holder.labelChip.visibility = View.VISIBLE
            holder.labelChip.setText(status.getLabel())
            holder.labelChip.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.steel))
            holder.labelChip.setChipBackgroundColorResource(R.color.ghost)
        } else {
            // Otherwise the chip shows the remaining seat count, but only for an available status
            // with seat info. For example, 5 remaining gives the d_remaining text filled with 5,
            // in sitsInfo's color, over a background made from that color by ColorUtils.alpha with
            // 51. Any other status, or missing seat info, hides the chip.
            val sitsInfo = session.sitsInfo
            if (status.isAvailable() && sitsInfo != null) {
                holder.labelChip.visibility = View.VISIBLE
                val labelColorRes = sitsInfo.getRemainingSitsLabelColor()
                val color = ContextCompat.getColor(holder.itemView.context, labelColorRes)
                holder.labelChip.setText(holder.labelChip.context.getString(R.string.d_remaining, sitsInfo.remaining))
                holder.labelChip.setTextColor(color)
                val backgroundColor = ColorUtils.alpha(color, 51)
                holder.labelChip.setChipBackgroundColor(ColorStateList.valueOf(backgroundColor))
            } else {
                holder.labelChip.visibility = View.GONE
            }
        }
    }

    /**
     * The icon is shown for the two available statuses and the two registered statuses. Any other
     * status keeps the icon resource set above but hides the view.
     */
    private fun needStatusIcon(status: RegistrationStatus): Boolean {
        return when (status) {
            RegistrationStatus.AVAILABLE,
            RegistrationStatus.AVAILABLE_OVERLAPPED,
            RegistrationStatus.REGISTERED,
            RegistrationStatus.REGISTERED_OPTIONAL -> true
            else -> false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_item_registration_session, parent, false)
        return RegistrationSessionViewHolder(view)
    }

    /**
     * Order matters here: the base binding sets colors, text and the row click before the
     * registration visuals are layered on. The icon listener is attached on every bind and reads
     * onModifyRegistrationAction at tap time.
     */
    override fun bindItem(holder: RegistrationSessionViewHolder, session: RegistrationSession) {
        super.bindItem(holder, session)

        bindData(holder, session)

        holder.sessionRegistrationStatusView.setOnClickListener {
            onModifyRegistrationAction?.accept(session)
        }
    }
}
