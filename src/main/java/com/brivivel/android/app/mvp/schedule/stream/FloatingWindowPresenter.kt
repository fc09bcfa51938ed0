package com.brivivel.android.app.mvp.schedule.stream

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Whether the player may leave the screen for a window over other apps. */
class FloatingWindowPresenter(private val context: Context) {
    /** Calls [allowedCallback] when the app may draw over others, else [onAskUser] with the settings screen that grants it. */
    fun askDetachPermission(allowedCallback: () -> Unit, onAskUser: (Intent) -> Unit) {
        if (Settings.canDrawOverlays(context)) {
            allowedCallback()
        } else {
            onAskUser(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName)))
        }
    }
}
