package com.brivivel.android.app.transformation

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/** Blurs an image by shrinking it [radius] times and stretching it back; [keepSource] leaves the source bitmap unrecycled. */
class BlurTransformation(private val keepSource: Boolean, private val radius: Int) : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val small = Bitmap.createScaledBitmap(source, (source.width / radius).coerceAtLeast(1), (source.height / radius).coerceAtLeast(1), true)
        val blurred = Bitmap.createScaledBitmap(small, source.width, source.height, true)
        if (small != blurred) small.recycle()
        if (!keepSource && blurred != source) source.recycle()
        return blurred
    }

    override fun key() = "blur-$radius"
}
