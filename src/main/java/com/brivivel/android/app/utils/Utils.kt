package com.brivivel.android.app.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import android.view.View
import android.widget.TextView
import com.brivivel.android.app.model.features.items.Session

object Utils {
    @JvmStatic
    fun setValueOrHide(value: CharSequence?, view: TextView) {
        view.text = value
        view.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    @JvmStatic
    fun tintedDrawable(context: Context?, @DrawableRes res: Int, @ColorInt color: Int): Drawable =
            DrawableCompat.wrap(ContextCompat.getDrawable(context!!, res)!!.mutate()).apply { DrawableCompat.setTint(this, color) }

    /** One colour per track of the session, made from the track's id. */
    @JvmStatic
    fun getSessionTracksColors(context: Context, session: Session): IntArray =
            session.track().map { Color.HSVToColor(floatArrayOf((it.hashCode() and 0xffff) % 360f, 0.6f, 0.85f)) }.toIntArray()
}
