package com.brivivel.android.app.utils.images

/** An image the backend keeps: its id and address. */
class UploadedImage(val id: String, val url: String)
