/*
 * Paints the view as equal horizontal bands stacked top to bottom, one per colour passed to
 * setTrackColors, which redraws at once.
 */
package com.brivivel.android.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A strip with one band of colour per track of a session. */
class TracksView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint()
    private var colors = IntArray(0)

    fun setTrackColors(colors: IntArray) {
        this.colors = colors
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The divisor is coerced to at least 1, so an empty array does not divide by zero. A
        // height of 90 with 3 colours gives 30px bands starting at 0, 30 and 60.
        val band = height.toFloat() / colors.size.coerceAtLeast(1)
        colors.forEachIndexed { i, color ->
            paint.color = color
            canvas.drawRect(0f, i * band, width.toFloat(), (i + 1) * band, paint)
        }
    }
}
