package com.brivivel.android.app.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/** Display-independent pixels to pixels, by the screen's density (no Context needed). */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dpToPx(this)
