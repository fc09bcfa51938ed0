package com.brivivel.android.app.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.annotation.ColorInt

object BrowserUtils {
    /** Opens [url] in the browser; [toolbarColor] is -1 for the browser's own. */
    @JvmStatic
    fun openBrowser(activity: Activity, @ColorInt toolbarColor: Int, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (toolbarColor != -1) {
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor)
        }
        activity.startActivity(intent)
    }
}
