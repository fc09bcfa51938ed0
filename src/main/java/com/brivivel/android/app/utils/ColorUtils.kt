/*
 * Replaces a colour's alpha byte and keeps its red, green and blue.
 */
package com.brivivel.android.app.utils

import androidx.core.graphics.ColorUtils as AndroidColorUtils

object ColorUtils {
    @JvmStatic
    fun alpha(color: Int, alpha: Int): Int = AndroidColorUtils.setAlphaComponent(color, alpha)
}
