/*
 * Parcelable params carrying the uri of the image to preview.
 */
package com.brivivel.android.app.ui.navigation.params

import android.net.Uri
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ImagePreviewParams(val uri: Uri) : ContentParams
