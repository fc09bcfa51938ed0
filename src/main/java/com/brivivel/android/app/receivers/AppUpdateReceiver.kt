/*
 * Deletes cached config JSON files from the app's private files directory when the system reports
 * that this app's own package was replaced. onReceive checks the broadcast action, then
 * invalidateEventsCache lists the files that CacheFileFilter accepts and deletes each one in turn.
 */
package com.brivivel.android.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.io.File
import java.io.FileFilter
import timber.log.Timber

/**
 *
 * <p>Invalidates events cache files</p>
 */
class AppUpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast delivered to this receiver is ignored.
        if (Intent.ACTION_MY_PACKAGE_REPLACED != intent.action) {
            return
        }
        Timber.i("Application had been reinstalled/updated. Invalidating cache files...")
        invalidateEventsCache(context)
    }

    private fun invalidateEventsCache(context: Context) {
        // If filesDir or the listing is null, the safe calls skip deletion entirely.
        context.filesDir?.listFiles(CacheFileFilter)?.forEach({ file ->
            Timber.d("Removing ${file.name}")
            val wasDeleted = file.delete()
            // A failed delete is only logged; the file remains until the next update broadcast.
            if (!wasDeleted) {
                Timber.w("${file.name} cannot be removed")
            }
        })
    }

    private object CacheFileFilter : FileFilter {
        override fun accept(file: File): Boolean {
            // Matches names like app_config_<anything>.json; other files in filesDir are left
            // untouched.
            return file.name.startsWith("app_config_")
                    && file.name.endsWith(".json")
        }
    }
}
