package com.brivivel.android.app.widget.decorators

object DividerSettingsDefaults {
    /** No space and no edge. */
    @JvmStatic
    fun noDivider() = BetweenItemsDecoration.DividerToleranceWithChoose.DividerSettings(0, BetweenItemsDecoration.Edge.NOTHING)
}
