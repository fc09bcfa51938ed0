/*
 * Recolours a toolbar's menu and overflow icons with one tint.
 */
package com.brivivel.android.app.utils

import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat

object MenuTint {
    /** Tints the toolbar's menu icons and overflow icon with [color]. */
    @JvmStatic
    fun colorIcons(toolbar: Toolbar, @ColorInt color: Int) {
        val menu = toolbar.menu
        for (i in 0 until menu.size()) {
            // mutate() keeps the tint off other users of the same drawable; items without an icon
            // are skipped.
            menu.getItem(i).icon?.let { menu.getItem(i).icon = DrawableCompat.wrap(it.mutate()).apply { DrawableCompat.setTint(this, color) } }
        }
        toolbar.overflowIcon?.let { DrawableCompat.setTint(it.mutate(), color) }
    }
}
