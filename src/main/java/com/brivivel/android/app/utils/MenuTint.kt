package com.brivivel.android.app.utils

import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat

object MenuTint {
    /** Tints the icons of the toolbar's menu items. */
    @JvmStatic
    fun colorIcons(toolbar: Toolbar, @ColorInt color: Int) {
        val menu = toolbar.menu
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            item.icon?.let { item.icon = DrawableCompat.wrap(it.mutate()).apply { DrawableCompat.setTint(this, color) } }
        }
    }
}
