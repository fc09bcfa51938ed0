/*
 * Closes the AllProductsFragment it holds when its view is clicked, for the toolbar's back arrow.
 */
package com.brivivel.android.app.fragments.guide

import android.view.View
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings

class ProductsToolbarCloseListener(
    colors: AppearanceSettings.Colors,
    private val fragment: AllProductsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.closeFragment()
}
