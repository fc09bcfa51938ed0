/*
 * Draws a centred row of dots, one per adapter item, with the current one opaque white and the
 * rest half-transparent. The current position follows the snap helper's snapped view on each
 * scroll, and the item count is re-read at that point too.
 */
package com.brivivel.android.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/** One dot per page of a snapping pager, the shown page's dot filled. */
class RecyclerViewDotsIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 4dp. Dots are placed three radii apart, centre to centre.
     */
    private val radius = 4 * resources.displayMetrics.density
    private var count = 0
    var current = 0
        private set

    fun attachToSnapHelper(snapHelper: SnapHelper, recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager ?: return
                // If no snap view is found, the previous position stays.
                snapHelper.findSnapView(layoutManager)?.let { current = layoutManager.getPosition(it) }
                count = adapter.itemCount
                invalidate()
            }
        })
        count = adapter.itemCount
    }

    override fun onDraw(canvas: Canvas) {
        val step = radius * 3
        // Centres the row. With width 300px, radius 4 and 5 dots, the step is 12 and the first
        // centre is (300 - 48) / 2 = 126, the last 174. With no items nothing is drawn.
        var x = (width - step * (count - 1)) / 2
        for (i in 0 until count) {
            paint.color = if (i == current) Color.WHITE else Color.argb(128, 255, 255, 255)
            canvas.drawCircle(x, height / 2f, radius, paint)
            x += step
        }
    }
}
