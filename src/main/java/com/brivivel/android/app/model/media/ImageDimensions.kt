/*
 * Holds an image's pixel size, parcels it as two ints (width then height, read back in that
 * order), and turns it into an aspect ratio string. The float ratio is parsed from that string, so
 * it follows the same clamping.
 */
package com.brivivel.android.app.model.media

import android.os.Parcel
import android.os.Parcelable

/**
 * Pixel dimensions of a media image
 */
data class ImageDimensions(
        val width: Int,
        val height: Int) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(width)
        dest.writeInt(height)
    }

    companion object {
        @JvmField @Suppress("unused")
        final val CREATOR : Parcelable.Creator<ImageDimensions> = object : Parcelable.Creator<ImageDimensions>{
            override fun createFromParcel(source: Parcel): ImageDimensions = ImageDimensions(source.readInt(), source.readInt())
            override fun newArray(size: Int): Array<out ImageDimensions?>? = arrayOfNulls(size)
        }

        /**
         * Unknown is marked by negative sides, and findBestAspectRatio treats any non-positive
         * side as unknown and returns 1:1.
         */
        @JvmStatic fun unknown() = ImageDimensions(-1, -1)
    }
}

/**
 * Aspect ratio as "width:height"; very narrow images fall back to 3:4, very wide ones to 4:3
 * and unknown dimensions to 1:1
 */
fun ImageDimensions.findBestAspectRatio(): String {
    if (width > 0 && height > 0) {
        val ratio = width.toDouble() / height
        return when {
            // Example: 600x1000 gives 0.6, which is below 0.7, so 3:4; 1920x1080 gives about 1.78,
            // so 4:3.
            ratio < 0.7 -> "3:4"
            ratio > 1.5 -> "4:3"
            else -> "$width:$height"
        }
    }
    return "1:1"
}

fun ImageDimensions.findBestAspectRatioPercent(): Float {
    val parts = findBestAspectRatio().split(":")
    // Unclamped ratios keep the raw pixel counts, so 1200x1000 yields 1.2, while clamped ones
    // yield 0.75 or about 1.33.
    return parts[0].toFloat() / parts[1].toFloat()
}
