/*
 * Adapts one session type to a list row. bindItem first greys out a finished session if asked,
 * then fills title, times and description through the shared BaseSessionDelegate logic, and then
 * wires the row click. Subclasses choose the item class and holder type, and may override the two
 * background drawables. The date flag and the past-session flag are plain setters read at bind
 * time, so they only affect rows bound after they are set.
 */
package com.brivivel.android.app.adapters.delegates

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.brivivel.android.app.R
import com.brivivel.android.app.model.features.items.Session
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

abstract class AbstractSessionDelegate<T : Session, VH : BaseSessionViewHolder>(clazz: Class<T>, private val context: Context)
    : BaseGuideDelegate<T, VH>(clazz), BaseSessionDelegate {

    override var hideLocation: Boolean = false
    override var timezoneProvider: SessionTimezoneProvider? = null
    /**
     * Off by default. While it is false, bindItem skips setupColors entirely.
     */
    private var indicatePastSession: Boolean = false

    open val defaultBackgroundRes: Int
        @DrawableRes
        get() = R.drawable.white_ripple

    open val pastSessionBackgroundRes: Int
        @DrawableRes
        get() = R.drawable.ghost_64_ripple

    private var isShowDateInSessionDescription: Boolean = false

    /**
     * A session counts as past once the current wall time in its own settings zone is after its
     * end time. For an end of 18:00, binding at 18:01 picks the past background and steel title
     * and times. The description is steel in both branches, so only the title, times and
     * background change.
     */
    private fun setupColors(holder: VH, session: Session) {
        val now = LocalDateTime.now(session.settings().zoneId())
        if (now.isAfter(session.endTime())) {
            holder.vContainer?.setBackgroundResource(pastSessionBackgroundRes)
            holder.titleTextView.setTextColor(ContextCompat.getColor(context, R.color.steel))
            holder.descriptionTextView.setTextColor(ContextCompat.getColor(context, R.color.steel))
            holder.startTimeView?.setTextColor(ContextCompat.getColor(context, R.color.steel))
            holder.endTimeView?.setTextColor(ContextCompat.getColor(context, R.color.steel))
        } else {
            holder.vContainer?.setBackgroundResource(defaultBackgroundRes)
            holder.titleTextView.setTextColor(ContextCompat.getColor(context, R.color.darth_vader))
            holder.descriptionTextView.setTextColor(ContextCompat.getColor(context, R.color.steel))
            holder.startTimeView?.setTextColor(ContextCompat.getColor(context, R.color.darth_vader))
            holder.endTimeView?.setTextColor(ContextCompat.getColor(context, R.color.darth_vader))
        }
    }

    /**
     * The qualified super calls here and below pin these members to BaseSessionDelegate's default
     * implementations, where the text, date and timezone logic lives.
     */
    override fun bindData(holder: BaseSessionViewHolder, session: Session, isShowDate: Boolean) {
        super<BaseSessionDelegate>.bindData(holder, session, isShowDate)
    }

    fun setShowDateInSessionDescription(isShow: Boolean) {
        this.isShowDateInSessionDescription = isShow
    }

    fun shouldIndicatePastSessions(shouldIndicate: Boolean) {
        this.indicatePastSession = shouldIndicate
    }

    override fun shouldShowEndDateTime(session: Session): Boolean {
        return super<BaseSessionDelegate>.shouldShowEndDateTime(session)
    }

    override fun timezoneFor(session: Session): ZoneId {
        return super<BaseSessionDelegate>.timezoneFor(session)
    }

    /**
     * Colors are applied before the text. The click listener is attached only when clickListener
     * is non-null at bind time, and it reads clickListener again on each click.
     */
    override fun bindItem(holder: VH, session: T) {
        if (holder.vContainer != null && indicatePastSession) {
            setupColors(holder, session)
        }
        bindData(holder, session, isShowDateInSessionDescription)

        if (clickListener != null) {
            holder.itemView.setOnClickListener { clickListener?.accept(session) }
        }
    }
}
