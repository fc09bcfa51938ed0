package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

/** Permissions the user turned down for good, to be explained and granted in the app's settings. */
@Parcelize
data class PermissionsParams(val permissions: List<String>) : ContentParams {
    companion object {
        /** The camera, for video calls. */
        @JvmStatic
        fun forVideoCalls() = PermissionsParams(listOf(android.Manifest.permission.CAMERA))
    }
}
