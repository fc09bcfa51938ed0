/*
 * Declares how a session list gets a time zone for each session and holds the views of a session
 * row, with helpers for the bookmark button's visibility, click and a pulse animation.
 */
package com.brivivel.android.app.adapters.delegates

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.utils.actions.Action0
import com.brivivel.android.app.widget.TracksView
import org.threeten.bp.ZoneId

/** The zone a list shows a session's times in. */
interface SessionTimezoneProvider {
    /**
     * May return null; the interface gives no default zone.
     */
    fun timezoneForSession(session: Session): ZoneId?
}

/** A session row: title, times and place, tracks and the bookmark star. */
open class BaseSessionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val vContainer: View? = itemView
    val titleTextView: TextView = itemView.findViewById(R.id.title)
    val descriptionTextView: TextView = itemView.findViewById(R.id.subtitle)
    val startTimeView: TextView? = null
    val endTimeView: TextView? = null
    val tracksView: TracksView = itemView.findViewById(R.id.session_tracks)
    /**
     * May be absent from the layout, so every helper below uses safe calls and does nothing
     * without it.
     */
    val favoriteButton: ImageView? = itemView.findViewById(R.id.session_bookmark)

    fun showBookmark(show: Boolean) {
        favoriteButton?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setClickListener(action: Action0) {
        favoriteButton?.setOnClickListener { action.call() }
    }

    fun animate() {
        // Scales the button up by 20% and, when that finishes, back to its normal size.
        favoriteButton?.animate()?.scaleX(1.2f)?.scaleY(1.2f)?.withEndAction { favoriteButton.animate().scaleX(1f).scaleY(1f) }
    }
}
