/*
 * Small Context and TextView helpers around ContextCompat and resource lookups: clipboard copy,
 * color, pixel dimension and drawable by resource id.
 */
@file:JvmName("ContextExtensionsKt")

package com.brivivel.android.app.widget

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Returns false when no ClipboardManager is available, and nothing is copied then. The label
 * argument is the clip's label, not its content.
 */
fun Context.copyToClipboard(value: String, label: String = "label"):Boolean {
    // The lookup can yield null; the safe call below then skips setting the clip.
    val clipboard = ContextCompat.getSystemService(this, ClipboardManager::class.java)
    val clip = ClipData.newPlainText(label, value)
    clipboard?.setPrimaryClip(clip)
    return clipboard!=null
}

fun Context.getColorCompat(@ColorRes color: Int): Int {
    return ContextCompat.getColor(this, color)
}

fun Context.getDimensionValueInPx(@DimenRes res: Int):Int {
    // getDimensionPixelSize rounds to whole pixels, and a nonzero dimension never ends up as zero
    // pixels.
    return resources.getDimensionPixelSize(res)
}

fun Context.getDrawableCompat(@DrawableRes drawable: Int): Drawable? {
    // Nullable because ContextCompat.getDrawable may return null.
    return ContextCompat.getDrawable(this, drawable)
}

/**
 * setTextColor takes a color value, not a resource id, so the id is resolved through
 * getColorCompat first.
 */
fun TextView.setTextColorRes(@ColorRes color: Int) =
        setTextColor(context.getColorCompat(color))
