package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

/** The params of a screen that needs none. */
@Parcelize
class Empty : ContentParams {
    companion object {
        @JvmStatic
        fun create() = Empty()
    }
}
