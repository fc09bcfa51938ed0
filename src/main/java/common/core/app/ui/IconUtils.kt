package common.core.app.ui

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings

object IconUtils {
    /** The toolbar's navigation [icon] and its menu's icons, in the bars' foreground colour. */
    @JvmStatic
    fun setToolbarIcons(colors: AppearanceSettings.Colors, context: Context, @DrawableRes icon: Int, toolbar: Toolbar) {
        toolbar.navigationIcon = colors.drawableTinted(context, icon)
        for (i in 0 until toolbar.menu.size()) {
            toolbar.menu.getItem(i).icon?.mutate()?.setTint(colors.foreground())
        }
    }
}
