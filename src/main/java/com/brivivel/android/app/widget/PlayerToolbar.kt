package com.brivivel.android.app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import com.brivivel.android.app.R

/** A toolbar of checkable controls (its menu is the controlsMenu attribute); a checked control shows at full opacity. */
class PlayerToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.PlayerToolbar)
        val menuRes = a.getResourceId(R.styleable.PlayerToolbar_controlsMenu, 0)
        a.recycle()
        if (menuRes != 0) inflateMenu(menuRes)
    }

    fun checkControl(id: Int, checked: Boolean) {
        menu.findItem(id)?.let {
            it.isChecked = checked
            it.icon?.mutate()?.alpha = if (checked) 255 else 96
        }
    }
}
