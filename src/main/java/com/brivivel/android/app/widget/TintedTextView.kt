/*
 * Keeps the compound drawables the same colour as the text: each call to setTextColor(Int) also
 * applies a single-colour tint list built from that colour to the drawables.
 */
package com.brivivel.android.app.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

/** A text view whose drawables take its text colour. */
class TintedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))
    }
}
