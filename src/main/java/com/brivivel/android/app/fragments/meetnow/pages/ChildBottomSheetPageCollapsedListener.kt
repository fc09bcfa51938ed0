package com.brivivel.android.app.fragments.meetnow.pages

/** A page of the meeting's bottom sheet, told when the sheet collapses. */
interface ChildBottomSheetPageCollapsedListener {
    fun onParentBottomSheetCollapsed()
}
