package com.brivivel.android.app.utils

import android.content.Context
import androidx.annotation.DrawableRes
import com.brivivel.android.app.R

object FeaturesUtils {
    /** The drawable `ic_feature_<iconId>`, or the bookmark icon when there is none. */
    @JvmStatic
    @DrawableRes
    fun getIconResource(context: Context, iconId: String): Int =
            context.resources.getIdentifier("ic_feature_$iconId", "drawable", context.packageName)
                    .takeIf { it != 0 } ?: R.drawable.ic_session_bookmark
}
