/*
 * Shows the feed's loading spinner: a bind makes the wheel a square of the item's size, and
 * setAttached shows it or hides it.
 */
package c.a.a.a.a.h0.d

import android.view.View
import android.widget.ProgressBar
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.guide.twitter.TwitterItem

/** The loading row at the end of a feed; it spins only while attached. */
class ProgressViewHolder(itemView: View) : BaseViewHolderKt<TwitterItem.ProgressItem>(itemView) {
    private val progress: ProgressBar = itemView.findViewById(R.id.progress_wheel)

    override fun onBind(data: TwitterItem.ProgressItem) {
        // Width and height both take data.size, so a size of 96 gives a 96 by 96 wheel.
        progress.layoutParams = progress.layoutParams.apply { width = data.size; height = data.size }
    }

    fun setAttached(attached: Boolean) {
        // INVISIBLE, not GONE, so the row keeps its size while hidden.
        progress.visibility = if (attached) View.VISIBLE else View.INVISIBLE
    }
}
