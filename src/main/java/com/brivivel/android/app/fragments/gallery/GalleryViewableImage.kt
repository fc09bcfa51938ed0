/*
 * A gallery item that is shown from an image url.
 */
package com.brivivel.android.app.fragments.gallery

interface GalleryViewableImage : GalleryViewable {
    val url: String
}
