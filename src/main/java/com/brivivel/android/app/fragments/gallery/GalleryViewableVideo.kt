/*
 * A gallery video: duration, aspect ratio, type, id, preview and video urls.
 */
package com.brivivel.android.app.fragments.gallery

interface GalleryViewableVideo : GalleryViewable {
    val duration: Int
    val aspectRatio: Double
    val videoType: String
    val videoId: String
    val previewUrl: String
    val videoUrl: String
}
