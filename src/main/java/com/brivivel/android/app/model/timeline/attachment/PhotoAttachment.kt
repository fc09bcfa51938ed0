package com.brivivel.android.app.model.timeline.attachment

import com.brivivel.android.app.utils.images.UploadedImage

/** A photo: a local address until it is uploaded, then the uploaded image's id and address. */
data class PhotoAttachment(val id: String? = null, val url: String) : Attachment() {
    fun withUploadedImage(image: UploadedImage) = copy(id = image.id, url = image.url)
}
