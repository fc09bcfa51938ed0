/*
 * Runs the storage permission request for one item through Dexter and reports to two caller-set
 * callbacks: onPermissionGranted with the item, or onExplainPermission when the user has denied
 * the permission for good. In that case the context and item wait in pending until the caller
 * passes the explain screen's activity result to verifyExplainResult, which asks again if that
 * result was OK. Only one item waits at a time, and a newer permanent denial replaces it.
 */
package com.brivivel.android.app.utils.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.brivivel.android.app.ui.navigation.params.PermissionsParams
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

/** Asks for the storage permission before an item is downloaded; explains it once turned down for good. */
class DownloadPermissionHelper<T> {
    var onExplainPermission: ((PermissionsParams) -> Unit)? = null
    var onPermissionGranted: ((T) -> Unit)? = null

    /**
     * Holds at most one waiting request, and keeps its context referenced until the explain result
     * arrives.
     */
    private var pending: Pair<Context, T>? = null

    /** True for the explain screen's result (request code 8000): once allowed there, the waiting item is asked for again. */
    fun verifyExplainResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != EXPLAIN_REQUEST_CODE) return false
        // A matching code with nothing waiting still counts as handled.
        val (context, item) = pending ?: return true
        // Cleared before asking again, so that a renewed permanent denial can store the item once
        // more.
        pending = null
        if (resultCode == Activity.RESULT_OK) requestPermission(context, item)
        return true
    }

    fun requestPermission(context: Context, item: T) {
        Dexter.withContext(context)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        onPermissionGranted?.invoke(item)
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        // A denial that is not permanent ends quietly: neither callback runs.
                        if (response.isPermanentlyDenied) {
                            pending = context to item
                            onExplainPermission?.invoke(PermissionsParams(listOf(response.permissionName)))
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                        // The request goes on without any rationale being shown first.
                        token.continuePermissionRequest()
                    }
                })
                .check()
    }

    private companion object {
        const val EXPLAIN_REQUEST_CODE = 8000
    }
}
