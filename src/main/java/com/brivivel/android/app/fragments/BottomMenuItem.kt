package com.brivivel.android.app.fragments

import android.os.Parcelable

/** A row of a bottom-sheet menu. */
interface BottomMenuItem : Parcelable {
    val titleId: Int
    val iconId: Int
}
