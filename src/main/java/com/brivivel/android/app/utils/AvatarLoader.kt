/*
 * Draws an avatar bitmap through a fluent builder. with() takes an optional context, forItem sets
 * the name, and resize or resizeDimen sets the side in pixels. into() then draws a circle coloured
 * from the name's hash, centres the initials on it and sets the result on the view. The name
 * doubles as the view's content description.
 */
package com.brivivel.android.app.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.ImageView
import androidx.annotation.DimenRes
import com.brivivel.android.app.model.attendee.Attendee

/** Draws a person's avatar: a coloured circle with their initials. */
class AvatarLoader private constructor(private val context: Context?) {
    private var name = ""
    /**
     * Defaults to 40dp, converted with the system density.
     */
    private var size = dpToPx(40)

    fun forItem(attendee: Attendee) = forItem(attendee.safeName)

    fun forItem(name: String) = apply { this.name = name }

    fun resize(size: Int) = apply { this.size = size }

    /**
     * Without a context the size stays as it was.
     */
    fun resizeDimen(@DimenRes size: Int) = apply { context?.let { this.size = it.resources.getDimensionPixelSize(size) } }

    fun into(view: ImageView) {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // floorMod keeps the index between 0 and 4 even for negative hash codes, so the same name
        // always gets the same colour.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = COLORS[Math.floorMod(name.hashCode(), COLORS.size)] }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.color = Color.WHITE
        paint.textSize = size * 0.4f
        paint.textAlign = Paint.Align.CENTER
        // Moving the baseline down by half of ascent plus descent centres the text vertically on
        // the circle.
        canvas.drawText(initials(name), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint)
        view.setImageBitmap(bitmap)
        view.contentDescription = name
    }

    companion object {
        private val COLORS = intArrayOf(0xFF00695C.toInt(), 0xFF1565C0.toInt(), 0xFF6A1B9A.toInt(), 0xFFAD1457.toInt(), 0xFF4E342E.toInt())

        @JvmStatic
        fun with(context: Context?) = AvatarLoader(context)

        /** The first letters of the first two words, upper-cased: "Ada Lovelace" is "AL". */
        fun initials(name: String) = name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }
    }
}
