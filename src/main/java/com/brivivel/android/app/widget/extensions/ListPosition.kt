/*
 * Holds a list's scroll position as two ints and makes it Parcelable, so it can be saved in a
 * Bundle.
 */
package com.brivivel.android.app.widget.extensions

import android.os.Parcel
import android.os.Parcelable

/** A list's first visible item and its offset. */
data class ListPosition(val item: Int, val offset: Int) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(item)
        out.writeInt(offset)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ListPosition> {
            // Reads the values back in the order writeToParcel wrote them: item first, then
            // offset.
            override fun createFromParcel(source: Parcel) = ListPosition(source.readInt(), source.readInt())

            override fun newArray(size: Int): Array<ListPosition?> = arrayOfNulls(size)
        }
    }
}
