package com.brivivel.android.app.fragments.gallery

import android.os.Parcelable

/** An item the full-screen gallery can show. */
interface GalleryViewable : Parcelable {
    val caption: String
}
