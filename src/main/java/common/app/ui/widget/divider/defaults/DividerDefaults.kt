/*
 * Exposes DividerSettingsDefaults.noDivider as the default divider settings.
 */
package common.app.ui.widget.divider.defaults

import com.brivivel.android.app.widget.decorators.DividerSettingsDefaults

object DividerDefaults {
    @JvmStatic
    fun defaultSettings() = DividerSettingsDefaults.noDivider()
}
