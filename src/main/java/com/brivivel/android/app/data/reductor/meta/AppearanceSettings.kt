package com.brivivel.android.app.data.reductor.meta

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.brivivel.android.app.utils.Utils

/** The event's look, as its config sets it (the app theme's colours when it sets none). */
class AppearanceSettings(private val colors: Colors = Colors()) {
    fun colors(): Colors = colors

    /** Colours of bars: their background, the text and the icons on them. */
    class Colors(private val text: String = "#FFFFFF", private val background: String = "#1565C0", private val foreground: String = "#FFFFFF") {
        fun text(): Int = Color.parseColor(text)

        fun background(): Int = Color.parseColor(background)

        fun foreground(): Int = Color.parseColor(foreground)

        /** Secondary text on bars: the text colour, faded. */
        fun subtitle(): Int = text() and 0x00FFFFFF or 0xB3000000.toInt()

        fun drawableTinted(context: Context?, @DrawableRes icon: Int): Drawable = Utils.tintedDrawable(context, icon, foreground())
    }
}
