/*
 * Loads the params' uri into a full-screen ImageView through the shared Picasso instance and
 * closes the fragment on a tap. Picasso loads asynchronously, so the view can stay blank until the
 * image arrives.
 */
package com.brivivel.android.app.fragments.chat

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.ui.navigation.params.ImagePreviewParams
import com.brivivel.android.app.utils.images.PicassoProvider

/** An image on the whole screen; a tap closes it. */
class ImagePreviewFragment : BaseAppFragmentKt() {
    override fun getLayoutResource() = R.layout.fragment_image_preview

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val image = view.findViewById<ImageView>(R.id.preview_image)
        PicassoProvider.get().load(params<ImagePreviewParams>().uri).into(image)
        image.setOnClickListener { closeFragment() }
    }
}
