/*
 * Builds a system download request for a backend file and hands it to the download manager, which
 * fetches it in the background and shows a notification during and after the download. The file's
 * url is resolved against the backend_url string, so a relative path is joined to that base while
 * an absolute one is kept as given.
 */
package com.brivivel.android.app.utils.file

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.annotations.ForApplication
import com.brivivel.android.app.model.features.items.FileItem
import java.net.URI
import javax.inject.Inject

/** Downloads files into the device's Downloads folder through the system's download manager. */
class FileDownloader @Inject constructor(@ForApplication private val context: Context) {
    fun downloadFile(file: FileItem): Long {
        val url = URI(context.getString(R.string.backend_url)).resolve(file.url).toString()
        // The file's name serves as both the notification title and the name saved under
        // Downloads, and the returned id is the download manager's handle for this download.
        val request = DownloadManager.Request(Uri.parse(url))
                .setTitle(file.name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file.name)
        return (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
