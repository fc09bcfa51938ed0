package com.brivivel.android.app.utils.permissions

import android.Manifest
import android.content.Context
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

    fun requestPermission(context: Context, item: T) {
        Dexter.withContext(context)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        onPermissionGranted?.invoke(item)
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        if (response.isPermanentlyDenied) {
                            onExplainPermission?.invoke(PermissionsParams(listOf(response.permissionName)))
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                        token.continuePermissionRequest()
                    }
                })
                .check()
    }
}
