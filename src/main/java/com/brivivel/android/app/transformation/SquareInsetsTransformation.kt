/*
 * A Picasso transformation shared through one instance. It returns a square source unchanged.
 * Otherwise it cuts out the centred square and recycles the source.
 */
package com.brivivel.android.app.transformation

import android.graphics.Bitmap
import com.squareup.picasso.Transformation
import kotlin.math.min

/** Crops an image to its centre square. */
class SquareInsetsTransformation private constructor() : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = min(source.width, source.height)
        if (size == source.width && size == source.height) return source
        // For example, a 400×300 image gives size 300 and a crop that starts at x 50, y 0.
        val square = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        source.recycle()
        return square
    }

    override fun key() = "square"

    companion object {
        @JvmField
        val instance = SquareInsetsTransformation()
    }
}
