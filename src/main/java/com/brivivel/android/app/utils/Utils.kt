package com.brivivel.android.app.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.brivivel.android.app.model.features.items.SearchableItem
import com.brivivel.android.app.model.features.items.Session
import android.app.Activity
import android.widget.Toast
import timber.log.Timber

object Utils {
    @JvmStatic
    fun <T> filterNotNull(list: List<T?>): List<T> = list.filterNotNull()

    /** True when the item is searched by a text holding the query, case aside. */
    @JvmStatic
    fun match(query: String, item: SearchableItem): Boolean = item.searchBy().any { match(query, it) }

    @JvmStatic
    fun match(query: String, text: String?): Boolean = text != null && text.contains(query.trim(), ignoreCase = true)

    @JvmStatic
    /** [text] with [span] over the first occurrence of [part]. */
    fun textSpan(text: CharSequence, part: String, span: Any): CharSequence = SpannableString(text).apply {
        val start = text.indexOf(part)
        if (start >= 0) setSpan(span, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun setValueOrHide(value: CharSequence?, view: TextView) {
        view.text = value
        view.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    @JvmStatic
    fun tintedDrawable(context: Context?, @DrawableRes res: Int, @ColorInt color: Int): Drawable =
            DrawableCompat.wrap(ContextCompat.getDrawable(context!!, res)!!.mutate()).apply { DrawableCompat.setTint(this, color) }

    @JvmStatic
    fun tintedDrawable(drawable: Drawable, @ColorInt color: Int): Drawable =
            DrawableCompat.wrap(drawable.mutate()).apply { DrawableCompat.setTint(this, color) }

    /** [html] as a page in the app's text style, light or [dark]. */
    @JvmStatic
    fun createStyledHtml(context: Context?, html: String, dark: Boolean): String {
        val (text, background) = if (dark) "#FFFFFF" to "#212121" else "#212121" to "#FFFFFF"
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>body{font-family:sans-serif;" +
                "color:$text;background:$background;margin:16px}img{max-width:100%}</style></head><body>$html</body></html>"
    }

    /** [html] on the dark background, or the light one when [light]. */
    @JvmStatic
    fun createDarkStyledHtml(context: Context?, html: String, light: Boolean): String = createStyledHtml(context, html, !light)

    /** One colour per track of the session, made from the track's id. */
    @JvmStatic
    fun getSessionTracksColors(context: Context, session: Session): IntArray =
            session.track().map { Color.HSVToColor(floatArrayOf((it.hashCode() and 0xffff) % 360f, 0.6f, 0.85f)) }.toIntArray()

    /** Tells the user something went wrong. */
    @JvmStatic
    fun showGeneralErrorAlert(context: Context?) {
        context ?: return
        com.afollestad.materialdialogs.MaterialDialog.Builder(context).content(com.brivivel.android.app.R.string.general_error)
                .positiveText(com.brivivel.android.app.R.string.ok).show()
    }

    /** Logs the error and tells the user [message]. */
    @JvmStatic
    fun userError(activity: Activity?, throwable: Throwable, message: String, logMessage: String) {
        Timber.w(throwable, logMessage)
        activity?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }

    /** [text] drawn in [color]. */
    @JvmStatic
    fun textTint(text: CharSequence, @ColorInt color: Int): CharSequence =
            android.text.SpannableString(text).apply { setSpan(android.text.style.ForegroundColorSpan(color), 0, length, 0) }
}
