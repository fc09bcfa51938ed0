/*
 * Shows a venue map image under a toolbar with the booth's name, its number and a close icon. A
 * pin is placed on the map at the booth's fractional x and y. The pin moves only after the map
 * layout is measured, because its offsets depend on the laid-out sizes.
 */
package com.brivivel.android.app.fragments.guide

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.params.InteractiveMapParams
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.images.PicassoProvider

/** A booth on its venue map: the map's image with the booth's pin where the booth stands, its name and number on top. */
class InteractiveMapFragment : BaseAppFragmentKt(), ParametrizedFragment {
    override fun getLayoutResource() = R.layout.fragment_interactive_map

    override fun hideSystemToolbar() = true

    override fun getParams(): InteractiveMapParams<*> = params()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val (map, booth) = getParams()
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            title = booth.name
            subtitle = booth.number
            navigationIcon = Utils.tintedDrawable(context, R.drawable.ic_close, ContextCompat.getColor(context, R.color.darth_vader))
            setNavigationOnClickListener { closeFragment() }
        }
        // A blank url is passed as null, which Picasso treats as having no image to load.
        PicassoProvider.get().load(map.imageUrl?.ifBlank { null }).into(view.findViewById<ImageView>(R.id.image_view))
        val pin = view.findViewById<ImageView>(R.id.map_icon_pin)
        // A zero color leaves the pin with its own tint.
        if (booth.color != 0) pin.imageTintList = ColorStateList.valueOf(booth.color)
        view.findViewById<View>(R.id.map_layout).doOnLayout {
            // With x 0.5 and y 0.25 on an 800 by 400 map and a 40 by 60 pin, the pin moves 380
            // right and 40 down, so its bottom centre marks the booth.
            pin.translationX = booth.x * it.width - pin.width / 2f
            pin.translationY = booth.y * it.height - pin.height
        }
    }
}
