package com.brivivel.android.app.utils.images

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.brivivel.android.app.widget.progress.MaterialProgressView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target

/** The app's image loader, made by the Application. */
object PicassoProvider {
    private lateinit var picasso: Picasso

    fun init(context: Context) {
        picasso = Picasso.Builder(context.applicationContext).build()
    }

    @JvmStatic
    fun get(): Picasso = picasso
}

/** Loads into a zoomable image, with [progress] shown while loading and [errorView] on failure. */
fun RequestCreator.into(target: SubsamplingScaleImageView, progress: MaterialProgressView, errorView: View) {
    val imageTarget = object : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            progress.show()
            errorView.visibility = View.GONE
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            progress.hide()
            target.setImage(ImageSource.cachedBitmap(bitmap))
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            progress.hide()
            errorView.visibility = View.VISIBLE
        }
    }
    // Picasso keeps targets weakly: the view holds this one until the next load.
    target.tag = imageTarget
    into(imageTarget)
}
