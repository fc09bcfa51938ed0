/*
 * Binds session rows in a RecyclerView and wires their bookmark buttons to an optional reminder
 * controller. The companion factories choose the row layout, whether the bookmark shows, and
 * options for each screen: backgrounds, skipping confirmation, showing the date or hiding the
 * location. Binding a row goes through bindItem to bindBookmark, which attaches a
 * BookmarkClickAction. That action and its result consumer read the internal context, controller,
 * withoutConfirmation and onBookmarkChangedAction fields back from this delegate.
 */
package com.brivivel.android.app.adapters.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.widget.controller.SessionReminderController

class SessionDelegate private constructor(
    private val layoutRes: Int,
    internal val context: Context,
    internal val reminderController: SessionReminderController?,
    private val showBookmark: Boolean
) : AbstractSessionDelegate<Session, SessionDelegate.SessionViewHolder>(Session::class.java, context) {

    /**
     * There is one consumer for the whole delegate, not one per row, so BookmarkResultConsumer
     * calls whichever value the latest bind left here.
     */
    internal var onBookmarkChangedAction: Consumer<Boolean>? = null
    /**
     * Passed to the reminder controller on each bookmark click; only favoritedSession sets it to
     * true.
     */
    internal var withoutConfirmation = false

    /**
     * Zero means unset, so the getters below fall back to the default ripple drawables; only
     * attachedSession sets these two fields.
     */
    private var pastSessionBackground: Int = 0
    private var defaultSessionBackground: Int = 0

    override val defaultBackgroundRes: Int get() {
        if (defaultSessionBackground == 0) return R.drawable.white_ripple
        return defaultSessionBackground
    }

    override val pastSessionBackgroundRes: Int get() {
        if (pastSessionBackground == 0) return R.drawable.ghost_64_ripple
        return pastSessionBackground
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return createSessionViewHolder(viewGroup)
    }

    override fun bindItem(holder: SessionViewHolder, session: Session) {
        super.bindItem(holder, session)
        bindBookmark(holder, session, null)
    }

    fun createSessionViewHolder(viewGroup: ViewGroup?): SessionViewHolder {
        val view = LayoutInflater
                .from(context)
                .inflate(layoutRes, viewGroup, false)

        return SessionViewHolder(view)
    }

    @JvmOverloads
    fun bindSessionViewHolder(holder: SessionViewHolder, session: Session, onBookmarkChangedAction: Consumer<Boolean>? = null) {
        bindItem(holder, session)
        // Must come after bindItem, because bindItem calls bindBookmark with null and would
        // otherwise clear the consumer passed in here.
        this.onBookmarkChangedAction = onBookmarkChangedAction
    }

    fun bindBookmark(holder: SessionViewHolder, session: Session?, onBookmarkChangedAction: Consumer<Boolean>?) {
        this.onBookmarkChangedAction = onBookmarkChangedAction
        // The visibility flag is applied even when there is no controller, as with
        // searchingSession.
        holder.showBookmark(showBookmark)

        // The button is bound and made clickable only when both a reminder controller and a
        // favorite button exist; otherwise no click listener is set here.
        reminderController?.run {
            holder.favoriteButton?.let {
                bindBookmarkButton(session, it)
                // The action captures this delegate, so the click result goes through whatever
                // onBookmarkChangedAction the delegate holds at that moment.
                holder.setClickListener(BookmarkClickAction(this@SessionDelegate, session, holder))
            }
        }
    }

    companion object {
        @JvmStatic
        fun daySession(context: Context, reminderController: SessionReminderController?): SessionDelegate {
            return SessionDelegate(R.layout.adapter_item_session, context, reminderController, true)
        }

        @JvmStatic
        fun attachedSession(context: Context, reminderController: SessionReminderController?, showBookmark: Boolean): SessionDelegate {
            return SessionDelegate(R.layout.adapter_item_session_attached, context, reminderController, showBookmark).apply {
                defaultSessionBackground = R.drawable.secondary_button_background
                pastSessionBackground = R.drawable.ghost_64_rounded_ripple
            }
        }

        @JvmStatic
        fun favoritedSession(context: Context, reminderController: SessionReminderController?): SessionDelegate {
            return SessionDelegate(R.layout.adapter_item_session_schedule, context, reminderController, true).apply {
                withoutConfirmation = true
            }
        }

        @JvmStatic
        fun relatedSession(context: Context, reminderController: SessionReminderController?, showBookmark: Boolean): SessionDelegate {
            return SessionDelegate(R.layout.adapter_item_related_session, context, reminderController, showBookmark).apply {
                setShowDateInSessionDescription(true)
            }
        }

        @JvmStatic
        fun filteredSession(context: Context, reminderController: SessionReminderController?, showBookmark: Boolean): SessionDelegate {
            return SessionDelegate(R.layout.adapter_item_session_schedule, context, reminderController, showBookmark)
        }

        @JvmStatic
        fun searchingSession(context: Context): SessionDelegate {
            // With a null controller, bindBookmark binds no button and sets no click listener for
            // these rows.
            return SessionDelegate(R.layout.adapter_item_session_schedule, context, null, false)
        }

        @JvmStatic
        fun recommendedSession(context: Context, reminderController: SessionReminderController?): SessionDelegate {
            return SessionDelegate(R.layout.adapter_item_recommended_session, context, reminderController, true).apply {
                hideLocation = true
            }
        }
    }

    class SessionViewHolder(itemView: View) : BaseSessionViewHolder(itemView)
}
