package common.ui.recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.utils.actions.Action0

object RecyclerScroll {
    /** Brings the row at [position] to the top of the list ([smooth]ly or at once), then runs [onScrolled]. */
    @JvmStatic
    fun scrollToPosition(recyclerView: RecyclerView, position: Int, onScrolled: Action0, smooth: Boolean) {
        if (smooth) {
            recyclerView.smoothScrollToPosition(position)
        } else {
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        }
        recyclerView.post { onScrolled.call() }
    }
}
